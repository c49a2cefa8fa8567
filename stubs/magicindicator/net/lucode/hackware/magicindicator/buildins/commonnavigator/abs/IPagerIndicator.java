// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator): the mark that
// follows the pager under the titles; the navigator hands it the title views to measure against.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onTitlesLaidOut(List<View> titles);
}
