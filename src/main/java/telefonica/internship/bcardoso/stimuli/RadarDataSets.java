package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;

import java.util.ArrayList;

import com.a.a.a.d.j;

/**
 * The two data sets of the Big Five radar chart: the population averages first, then the user.
 */
class RadarDataSets extends ArrayList<j> {

    RadarDataSets(Activity activity, j populationDataSet, j userDataSet) {
        super(2);
        add(populationDataSet);
        add(userDataSet);
    }
}
