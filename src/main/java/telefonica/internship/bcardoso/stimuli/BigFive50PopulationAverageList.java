/*
 * Builds the chart entries for the Big Five population averages. Each trait's average is read from
 * an integer resource and paired with a fixed x index, so this series lines up with other
 * per-trait series.
 */
package telefonica.internship.bcardoso.stimuli;

import android.content.res.Resources;

import java.util.ArrayList;

import com.github.mikephil.charting.data.Entry;

import org.talvitia.sns2.R;

final class BigFive50PopulationAverageList extends ArrayList<Entry> {

    private Resources resources;

    BigFive50PopulationAverageList(final BigFive50QuestionnaireResultsActivity activity, Resources resources){
        super();
        this.resources = resources;
        // This order fixes the x axis: neuroticism 0, openness 1, conscientiousness 2,
        // extraversion 3, agreeableness 4. Each int resource becomes the entry's float value.
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_neuroticism), 0));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_openness), 1));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_conscientiousness), 2));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_extraversion), 3));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_agreeableness), 4));
    }

}
