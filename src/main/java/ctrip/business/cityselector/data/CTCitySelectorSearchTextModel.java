package ctrip.business.cityselector.data;

/**
 * Text typed in the selector's search box, with the horizontal and vertical tabs selected when it
 * was typed (null when unknown).
 */
public class CTCitySelectorSearchTextModel {
    public String text;
    public CTCitySelectorHorizontalModel currentSelectorHorizontalModel;
    public CTCitySelectorVerticalModel currentSelectorVerticalModel;
}
