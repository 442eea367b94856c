package telefonica.internship.bcardoso.stimuli;

import com.a.a.a.d.j;

/**
 * RadarDataSets for the 50-item results screen.
 */
final class RadarDataSets50 extends RadarDataSets {

    RadarDataSets50(BigFive50QuestionnaireResultsActivity activity, j populationDataSet, j userDataSet) {
        super(activity, populationDataSet, userDataSet);
    }
}
