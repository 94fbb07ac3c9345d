/*
 * Comparator that orders products by update time, newest first, by reading each dash-separated
 * value as one integer.
 */
package com.brirolin.labonline.common.view.mainmenu;

import com.brirolin.labonline.entity.BrirolinProductEntity;

import java.util.Comparator;

class SortByTime implements Comparator<BrirolinProductEntity> {
    public int compare(BrirolinProductEntity cpe01, BrirolinProductEntity cpe02){
        // Dashes are removed, so "12-34" becomes 1234, which must parse as a decimal int.
        // Returning val02 - val01 puts larger values first.
        String timev01 = (cpe01.getUpdatetime()).replace("-","");
        String timev02 = (cpe02.getUpdatetime()).replace("-","");

        int val01 = Integer.parseInt(timev01);
        int val02 = Integer.parseInt(timev02);

        // 按降序排列
        return (val02 - val01);
    }
}
