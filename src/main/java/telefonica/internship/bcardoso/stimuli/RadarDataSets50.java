/*
 * Narrows the chart's data-set list to the 50-item results screen; the parent ignores the activity
 * and adds population before user.
 */
package telefonica.internship.bcardoso.stimuli;

import com.github.mikephil.charting.data.RadarDataSet;

/**
 * RadarDataSets for the 50-item results screen.
 */
final class RadarDataSets50 extends RadarDataSets {

    RadarDataSets50(BigFive50QuestionnaireResultsActivity activity, RadarDataSet populationDataSet, RadarDataSet userDataSet) {
        super(activity, populationDataSet, userDataSet);
    }
}
