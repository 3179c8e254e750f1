/*
 * Receives creation and drag start, move and stop events from a ShootRangeSeekBarView, each with
 * an index and float value.
 */
package ctrip.base.ui.videoeditor.interfaces;

import ctrip.base.ui.videoeditor.view.ShootRangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(ShootRangeSeekBarView seekBar, int index, float value);
    void onSeek(ShootRangeSeekBarView seekBar, int index, float value);
    void onSeekStart(ShootRangeSeekBarView seekBar, int index, float value);
    void onSeekStop(ShootRangeSeekBarView seekBar, int index, float value);
}
