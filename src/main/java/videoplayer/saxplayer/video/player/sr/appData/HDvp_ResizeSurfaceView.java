/*
 * Sizes a SurfaceView's layout from the video size, a container size, the screen size and a
 * display mode, then fixes the surface buffer at the video's pixel size and makes the view
 * visible. resizeVideo does all the work with computeAspectRatio, whose ratio flips with screen
 * orientation: width over height on a portrait screen, height over width otherwise, including
 * square screens, so each formula below depends on orientation.
 */
package videoplayer.saxplayer.video.player.sr.appData;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class HDvp_ResizeSurfaceView extends SurfaceView {
    public int maxHeight = -1;
    public int minHeight = -1;

    public int maxWidth = -1;
    public int minWidth = -1;

    public int zoomPercentage = -1;

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getZoomPercentage() {
        return zoomPercentage;
    }

    public HDvp_ResizeSurfaceView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    // Sizes the surface for the video and the display mode ("Stretch", "Fit Screen" or "100%")
    public void resizeVideo(float containerWidth, float containerHeight, int videoWidth, int videoHeight, String displayMode)

    {
        int width=0;
        int height=0;
        String zoomMode = null;

        // displayMode must be non-null. "100%" is laid out as Fit Screen first and remembered in
        // zoomMode, so the zoom step at the end starts from the fitted size.
        if(displayMode.equals("100%"))
        {
            zoomMode="100%";
            displayMode="Fit Screen";
        }




        // A zero or negative video dimension skips all sizing, leaving the view at 0 by 0.
        if ((videoWidth > 0) && (videoHeight > 0))
        {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            // Multiplying by 0.0 makes margin 0 at every density, so each screenHeight - margin
            // below is the full screen height.
            int margin = (int)(0.0F * getContext().getResources().getDisplayMetrics().density);
            float aspectRatio = computeAspectRatio(videoWidth, videoHeight);

            if(!displayMode.equals("Stretch"))
            {


                if(screenWidth < screenHeight)
                {

                    if (videoWidth > videoHeight)
                    {

                        if(displayMode.equals("Fit Screen"))
                        {

                            // Fits to the container width unless that overflows its height: a
                            // 1920x1080 video in a 1080x1920 container gives 1080 / 1.778 = 607
                            // high, 1080 wide.
                            float fitHeight = containerWidth/aspectRatio;
                            if (fitHeight > containerHeight)
                            {
                                height = (int)containerHeight;
                                width = (int) (containerHeight * aspectRatio);
                            }
                            else
                            {
                                height = (int)fitHeight;
                                width = (int)containerWidth;
                            }
                        }

                        else
                        {
                            // Any mode other than Stretch or Fit Screen fills the screen height
                            // and lets the width overflow: 1920 high gives 1920 x 1.778 = 3413
                            // wide.
                            height = screenHeight;
                            width = (int) (screenHeight * aspectRatio);
                        }
                    }
                    else if (videoWidth > videoHeight)
                    {
                        height = 0;
                        width = 0;
                    }


                    else
                    {
                        if(displayMode.equals("Fit Screen"))
                        {
                            // Fits to the container height unless that overflows its width: a
                            // 720x1280 video in a 1080x1920 container gives 1920 x 0.5625 = 1080,
                            // so 1920 high and 1080 wide.
                            float fitWidth = (containerHeight * aspectRatio);
                            if (fitWidth > containerWidth)
                            {
                                height = (int) (containerWidth/aspectRatio);
                                width = (int) containerWidth;
                            }

                            else
                            {

                                height = (int)containerHeight;
                                width = (int) fitWidth;

                            }
                        }
                        else
                        {
                            height = screenHeight;
                            width = (int) (screenHeight * aspectRatio);
                        }
                    }

                }
                else
                {

                    // A square screen fails both orientation tests and keeps 0 by 0 unless the
                    // zoom step below sets a size.
                    if (screenWidth > screenHeight)
                    {

                        if (videoWidth > videoHeight)
                        {
                            // Since aspectRatio is height over width here, this is the height the
                            // view would have at full screen width.
                            float scaledHeight = screenWidth*aspectRatio;
                            height = (int) scaledHeight;
                            int overflow = screenHeight - height;
                            if(displayMode.equals("Fit Screen"))
                            {
                                // Compares with the video's native height. 1316 > 1080 and
                                // 1316 is not below the screen's 1080, so the height is fitted:
                                // 1080 high and 1080 / 0.5625 = 1920 wide.
                                if(scaledHeight<=videoHeight)
                                {
                                    // Taken when the video's own height is at least that
                                    // full-width height; the view takes the screen height and the
                                    // matching width.
                                    height = screenHeight - margin;
                                    width = (int) (height/aspectRatio);
                                }
                                else
                                {
                                    if(height<screenHeight)
                                    {
                                        width = screenWidth;
                                    }
                                    else
                                    {
                                        height = screenHeight;
                                        width = (int) (height/aspectRatio);
                                    }
                                }
                            }
                            else
                            {
                                // grow the height by half the overflow again, in the overflow's direction
                                double sign = overflow < 0 ? -1 : 1;
                                // Grows the height by 1.5 times the overflow's size whatever its
                                // sign: 1316 high on a 1080 screen gives overflow -236, so 1316 +
                                // 354 = 1670 high and 1670 / 0.5625 = 2968 wide.
                                height = (int) (sign * 1.5 * overflow + height);
                                width = (int) (height/aspectRatio);
                            }

                        }

                        else if (videoWidth >= videoHeight)
                        {

                            // Only a square video reaches here, since wider ones took the branch
                            // above; it becomes a square of the screen height.
                            height = screenHeight - margin;
                            width = height;
                        }

                        else
                        {
                            // Portrait video on a landscape screen, so aspectRatio is above 1: a
                            // 1080x1920 video on a 1080-high screen fits as 1080 / 1.778 = 607
                            // wide.
                            if(displayMode.equals("Fit Screen"))
                            {
                                height = screenHeight - margin;
                                width = (int) (height/aspectRatio);
                            }
                            else
                            {
                                height = (int) (screenWidth*aspectRatio);
                                width = screenWidth;
                            }

                        }
                    }


                }

            }

            else
            {

                // Stretch fills the whole screen, ignoring both aspect ratio and container.
                height = screenHeight;
                width = screenWidth;
            }



            // The == works because zoomMode only ever holds the literal "100%", and equal string
            // literals are interned to one object.
            if (zoomMode == "100%")
            {
                if(videoWidth>videoHeight)
                {
                    float scaled;
                    if(screenWidth>screenHeight)
                    {
                        // Halves the width and derives the height from height over width: 1920
                        // wide becomes 960, and 960 x 0.5625 = 540 high.
                        width /= 2;
                        scaled = width*aspectRatio;
                    }
                    else
                    {
                        // On a portrait screen, two thirds of the container width with ratio width
                        // over height: 1080 gives 720 wide and 720 / 1.778 = 405 high.
                        width = (int) (containerWidth /1.5);
                        scaled = width/aspectRatio;
                    }
                    height = (int) scaled;
                }
                else
                {
                    float scaled;
                    if(screenWidth > screenHeight)
                    {
                        // Halves the height and divides by height over width: 1080 high gives 540,
                        // and 540 / 1.778 = 303 wide.
                        height /= 2;
                        scaled = height/aspectRatio;
                    }
                    else
                    {
                        // Two thirds of the container height: 1920 gives 1280 high, and 1280 x
                        // 0.5625 = 720 wide.
                        height = (int) (containerHeight/1.5);
                        scaled = height*aspectRatio;
                    }
                    width = (int) scaled;
                }
            }
        }
        else
        {
            height=0;
            width=0;
        }
        // getLayoutParams is null until the view has a parent, so this must be called after the
        // view is placed in a layout.
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        this.setLayoutParams(layoutParams);
        // The buffer stays at the video's pixel size while the layout size above scales it on
        // screen.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(View.VISIBLE);
    }



    public final float computeAspectRatio(int videoWidth, int videoHeight)
    {

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        float ratio;

        if(displayMetrics.widthPixels<displayMetrics.heightPixels)
        {
            ratio=(float) videoWidth/videoHeight;

        }
        else
        {
            ratio=(float) videoHeight/videoWidth;
        }


        return ratio;
    }






}
