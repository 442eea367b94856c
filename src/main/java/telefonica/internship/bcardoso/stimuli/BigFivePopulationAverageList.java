/*
 * Builds the chart entries for the Big Five population averages. Each trait's average is read from
 * integer resources and paired with a fixed x index, so the series aligns trait by trait with a
 * user's scores.
 */
package telefonica.internship.bcardoso.stimuli;

import android.content.res.Resources;

import java.util.ArrayList;

import com.github.mikephil.charting.data.Entry;

import org.talvitia.sns2.R;

final class BigFivePopulationAverageList extends ArrayList<Entry> {

    private Resources resources;

    BigFivePopulationAverageList(final BigFiveQuestionnaireResultsActivity activity, Resources resources){
        super();
        this.resources = resources;
        // The x indices 0 to 4 map to neuroticism, openness, conscientiousness, extraversion and
        // agreeableness; reordering these lines would move the averages under different trait
        // columns.
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_neuroticism), 0));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_openness), 1));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_conscientiousness), 2));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_extraversion), 3));
        add(new Entry(this.resources.getInteger(R.integer.big_five_population_average_agreeableness), 4));
    }

}
