package app.player.adapter;

import androidx.fragment.app.Fragment;

import b.l.a.j;
import b.l.a.q;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends q {
    /**
     * Callers fill both lists; c() returns only the size of fragments.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    public FragmentTabAdapter(j fm) {
        super(fm);
    }

    @Override
    public int c() {
        return fragments.size();
    }
}
