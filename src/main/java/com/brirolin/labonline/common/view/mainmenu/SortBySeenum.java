/*
 * Comparator that orders products by the integer value of getSeenum(), largest first.
 */
package com.brirolin.labonline.common.view.mainmenu;

import com.brirolin.labonline.entity.BrirolinProductEntity;

import java.util.Comparator;

class SortBySeenum implements Comparator<BrirolinProductEntity> {
    public int compare(BrirolinProductEntity cpe01, BrirolinProductEntity cpe02) {
        // Both values must be decimal integer strings, or parseInt throws NumberFormatException.
        // Negating the difference reverses natural order: 30 and 12 give -18, so 30 sorts first.
        int seenum1 = Integer.parseInt(cpe01.getSeenum());
        int seenum2 = Integer.parseInt(cpe02.getSeenum());
        // 按降序排列
        return (seenum1 - seenum2) * (-1);
    }
}
