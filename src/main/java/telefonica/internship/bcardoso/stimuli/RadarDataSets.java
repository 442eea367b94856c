package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;

import java.util.ArrayList;

import com.github.mikephil.charting.data.RadarDataSet;

/**
 * The two data sets of the Big Five radar chart: the population averages first, then the user.
 */
class RadarDataSets extends ArrayList<RadarDataSet> {

    RadarDataSets(Activity activity, RadarDataSet populationDataSet, RadarDataSet userDataSet) {
        super(2);
        add(populationDataSet);
        add(userDataSet);
    }
}
