/*
 * Rescales view sizes, margins and text sizes given for a standard screen to fit the current
 * screen. The constructor reads the Activity's display metrics and fixes the width and height
 * ratios. setViewLayout then walks a list of ViewInformation entries and copies each one into
 * shared fields. It scales those values and builds RelativeLayout or LinearLayout params, with
 * rules or gravity parsed from a position string. Because sizes and margins live in instance
 * fields, setLayoutDipSize and the scaling helpers read whatever the last processed entry left
 * there.
 */
package com.brirolin.labonline.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class SharpnessAdapter {
    private Context context;
    /**
     * Current width divided by standard width. Example: a screen 1080 pixels wide with a standard
     * width of 720 gives 1.5.
     */
    private double WIDTH_RATIO;
    private double HEIGHT_RATIO;

    private double CURRENT_DENSITY;
    /**
     * STANDARD_DENSITY divided by the screen's densityDpi; only getTextSize uses it, so densityDpi
     * 480 gives 1.5.
     */
    private double DENSITY_RATIO;
    public double CURRENT_SCREEN_WIDTH, CURRENT_SCREEN_HEIGHT;

    private double viewCurrentWidth, viewCurrentHeight;
    private double viewCurrentMarginLeft, viewCurrentMarginTop, viewCurrentMarginRight, viewCurrentMarginBottom;

    public static final double STANDARD_DENSITY=720;
	public double STANDARD_SCREEN_HEIGHT;
	public double STANDARD_SCREEN_WIDTH;
	
    private double viewStandardWidth, viewStandardHeight;
    private double viewStandardMarginLeft, viewStandardMarginTop, viewStandardMarginRight, viewStandardMarginBottom;

    private View view;
    private int parentLayoutType;
    /**
     * Compared with each entry's getParentLayoutType() and with the lay argument of
     * setLayoutDipSize to choose the params class.
     */
    private final int LAYOUT_TYPE_RELATIVELAYOUT = ViewInformation.R;
    private final int LAYOUT_TYPE_LINEARLAYOUT = ViewInformation.L;

    /**
     * Same values as Android's WRAP_CONTENT (-2) and MATCH_PARENT/FILL_PARENT (-1); sizes equal to
     * these pass through unscaled.
     */
    private final int LAYOUTPARAMS_WARP_CONTENT = -2;
    private final int LAYOUTPARAMS_FILL_PARENT = -1;

    /**
     * getScreenSize must run before the ratios are computed, because the ratios divide the current
     * screen size it stores by width and height.
     */
    public SharpnessAdapter(Context context, double width, double height) {
        this.context = context;
        getScreenSize();
        STANDARD_SCREEN_HEIGHT = height;
        STANDARD_SCREEN_WIDTH = width;
        WIDTH_RATIO = CURRENT_SCREEN_WIDTH / STANDARD_SCREEN_WIDTH;
        HEIGHT_RATIO = CURRENT_SCREEN_HEIGHT / STANDARD_SCREEN_HEIGHT;
    }

    private void getScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        CURRENT_SCREEN_WIDTH = displayMetrics.widthPixels;
        CURRENT_SCREEN_HEIGHT = displayMetrics.heightPixels;
        CURRENT_DENSITY = displayMetrics.densityDpi;
        DENSITY_RATIO = STANDARD_DENSITY / CURRENT_DENSITY;
    }

    public void setViewLayout(List<ViewInformation> listdata) {
        if (listdata != null) {
            for (int i = 0; i < listdata.size(); i++) {

                view = listdata.get(i).getView();
                viewStandardWidth = listdata.get(i).getViewWidth();
                viewStandardHeight = listdata.get(i).getViewHeight();
                viewStandardMarginLeft = listdata.get(i).getViewMarginLeft();
                viewStandardMarginTop = listdata.get(i).getViewMarginTop();
                viewStandardMarginRight = listdata.get(i).getViewMarginRight();
                viewStandardMarginBottom = listdata.get(i).getViewMarginBottom();

                // A square size or a FILL_PARENT height keeps the standard values unscaled, so 100
                // by 100 stays 100 by 100 on any screen. Otherwise setLayoutParams scales each
                // side.
                if (viewStandardWidth == viewStandardHeight || viewStandardHeight == LAYOUTPARAMS_FILL_PARENT) {
                    viewCurrentWidth = viewStandardWidth;
                    viewCurrentHeight = viewStandardHeight;
                } else {
                    // Example: 200 by 100 with WIDTH_RATIO 1.5 and HEIGHT_RATIO 1.25 becomes 300
                    // by 125.
                    setLayoutParams();
                }

                // Horizontal margins follow the width ratio and vertical margins the height ratio,
                // whichever branch sized the view.
                viewCurrentMarginLeft = viewStandardMarginLeft * WIDTH_RATIO;
                viewCurrentMarginTop = viewStandardMarginTop * HEIGHT_RATIO;
                viewCurrentMarginRight = viewStandardMarginRight * WIDTH_RATIO;
                viewCurrentMarginBottom = viewStandardMarginBottom * HEIGHT_RATIO;

                parentLayoutType = listdata.get(i).getParentLayoutType();

                // getAnchorView() supplies the anchor for the rules placed against a sibling (BELOW,
                // LEFT_OF, ALIGN_TOP...). The layout params themselves go to the item's own view.
                setLayoutByParentLayoutType(listdata.get(i).getPosition(), listdata.get(i).getAnchorView());
            }
        }
    }

    /**
     * Reads the viewStandardWidth and viewStandardHeight fields set by the caller and writes
     * viewCurrentWidth and viewCurrentHeight. Values of -1 and -2 are copied so they keep their
     * layout-param meaning.
     */
    private void setLayoutParams() {

        if (viewStandardWidth == LAYOUTPARAMS_WARP_CONTENT || viewStandardWidth == LAYOUTPARAMS_FILL_PARENT) {
            viewCurrentWidth = viewStandardWidth;
        } else {
            viewCurrentWidth = viewStandardWidth * WIDTH_RATIO;
        }

        if (viewStandardHeight == LAYOUTPARAMS_WARP_CONTENT || viewStandardHeight == LAYOUTPARAMS_FILL_PARENT) {
            viewCurrentHeight = viewStandardHeight;
        } else {
            viewCurrentHeight = viewStandardHeight * HEIGHT_RATIO;
        }
    }

    @SuppressLint("NewApi")
    private void setLayoutByParentLayoutType(String position, View anchorView) {

        // A parent type that matches neither constant sets no params at all.
        if (parentLayoutType == LAYOUT_TYPE_RELATIVELAYOUT) {
            // The casts truncate, so 187.5 becomes 187, and -1 and -2 arrive intact as
            // MATCH_PARENT and WRAP_CONTENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) viewCurrentWidth, (int) viewCurrentHeight);
            params.setMargins((int) viewCurrentMarginLeft, (int) viewCurrentMarginTop, (int) viewCurrentMarginRight,
                    (int) viewCurrentMarginBottom);

            // position holds RelativeLayout rule verbs separated by '&'
            if ((position != null)) {
                // Each non-empty token goes through Integer.valueOf, so a non-numeric token throws
                // NumberFormatException, and a token matching no handled verb is ignored. Example:
                // "3&11" adds BELOW the anchor (3) and ALIGN_PARENT_RIGHT (11).
                String mPosition[] = position.split("&");
                for (int i = 0; i < mPosition.length; i++) {
                    if ((mPosition[i] != null) && !(mPosition[i].isEmpty())) {
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.BELOW) {
                            // Sibling-relative rules read anchorView.getId(), so anchorView must
                            // be non-null whenever such a verb appears.
                            params.addRule(RelativeLayout.BELOW, anchorView.getId());
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.ALIGN_PARENT_RIGHT) {
                            // Parent-relative rules take RelativeLayout.TRUE instead of an anchor
                            // id.
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.ALIGN_PARENT_BOTTOM) {
                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.CENTER_HORIZONTAL) {
                            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.CENTER_VERTICAL) {
                            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.CENTER_IN_PARENT) {
                            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.LEFT_OF) {
                            params.addRule(RelativeLayout.LEFT_OF, anchorView.getId());
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.RIGHT_OF) {
                            params.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.ABOVE) {
                            params.addRule(RelativeLayout.ABOVE, anchorView.getId());
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.ALIGN_TOP) {
                            params.addRule(RelativeLayout.ALIGN_TOP, anchorView.getId());
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.ALIGN_RIGHT) {
                            params.addRule(RelativeLayout.ALIGN_RIGHT, anchorView.getId());
                        }
                        if (Integer.valueOf(mPosition[i]) == RelativeLayout.ALIGN_LEFT) {
                            params.addRule(RelativeLayout.ALIGN_LEFT, anchorView.getId());
                        }
                    }
                }
            }
            view.setLayoutParams(params);
        } else if (parentLayoutType == LAYOUT_TYPE_LINEARLAYOUT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) viewCurrentWidth, (int) viewCurrentHeight);
            params.setMargins((int) viewCurrentMarginLeft, (int) viewCurrentMarginTop, (int) viewCurrentMarginRight,
                    (int) viewCurrentMarginBottom);
            if ((position != null)) {
                String mPosition[] = position.split("&");
                for (int i = 0; i < mPosition.length; i++) {
                    if ((mPosition[i] != null) && !(mPosition[i].isEmpty())) {
                        // Only Gravity.CENTER and Gravity.CENTER_HORIZONTAL are handled. Each
                        // match overwrites gravity, so the last matching token wins.
                        if (Integer.valueOf(mPosition[i]) == Gravity.CENTER) {
                            params.gravity = Gravity.CENTER;
                        }
                        if (Integer.valueOf(mPosition[i]) == Gravity.CENTER_HORIZONTAL) {
                            params.gravity = Gravity.CENTER_HORIZONTAL;
                        }
                    }
                }
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * Scales by both ratios and truncates: size 30 with WIDTH_RATIO 1.5 and DENSITY_RATIO 1.5
     * gives 67.5, returned as 67.
     */
    public int getTextSize(int size) {
        return (int) ((size * WIDTH_RATIO) * (DENSITY_RATIO));
    }

    /**
     * Ignores the view's own size. It applies the standard size and the left and top margins left
     * by the last setViewLayout entry, with zero right and bottom margins. Before any
     * setViewLayout call those fields are 0, which gives 0 by 0 params. A lay value matching
     * neither type changes nothing.
     */
    public void setLayoutDipSize(View view,int lay) {
    	setLayoutParams();
    	if (lay==LAYOUT_TYPE_RELATIVELAYOUT) {
    		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) viewCurrentWidth, (int) viewCurrentHeight);
            params.setMargins((int) viewCurrentMarginLeft, (int) viewCurrentMarginTop,0,0);
            view.setLayoutParams(params);	}
    	
    	if (lay==LAYOUT_TYPE_LINEARLAYOUT) {
    		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) viewCurrentWidth, (int) viewCurrentHeight);
             params.setMargins((int) viewCurrentMarginLeft, (int) viewCurrentMarginTop,0,0);
             view.setLayoutParams(params);
		}
    	
    }

    /**
     * Scales height by HEIGHT_RATIO unless it is -1 or -2, so 100 with ratio 1.25 gives 125. It
     * also overwrites viewCurrentHeight from the stored standard height.
     */
    public double getViewHeight(double height) {
        viewCurrentHeight = viewStandardHeight * HEIGHT_RATIO;
        double newheight;
        
        if (height == LAYOUTPARAMS_WARP_CONTENT || height == LAYOUTPARAMS_FILL_PARENT) {
        	newheight = height;
        } else {
        	newheight = height * HEIGHT_RATIO;
        }
        
    	return newheight;
    }

    /**
     * Scales width by WIDTH_RATIO unless it is -1 or -2. Like getViewHeight, it resets
     * viewCurrentHeight from the stored standard height.
     */
    public double getViewWidth(double width) {
    	viewCurrentHeight = viewStandardHeight * HEIGHT_RATIO;
    	double newwidth;
    	
    	if (width == LAYOUTPARAMS_WARP_CONTENT || width == LAYOUTPARAMS_FILL_PARENT) {
        	newwidth = width;
        } else {
        	newwidth = width * WIDTH_RATIO;
        }
    	
    	return newwidth;
    }

}
