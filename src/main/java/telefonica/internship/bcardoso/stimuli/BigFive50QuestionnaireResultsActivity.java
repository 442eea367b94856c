/*
 * Shows five trait scores, received as int intent extras, as progress bars and as a radar chart
 * drawn over population averages. Any extra missing from the intent reads as 0. The raw values
 * reach both the bars and the chart without rescaling. The screen finishes itself as soon as it
 * stops being visible.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import org.talvitia.sns2.R;

import telefonica.internship.bcardoso.ui.ScalableRadarChart;

public class BigFive50QuestionnaireResultsActivity extends Activity {
	
	private ProgressBar opennessBar;
	private ProgressBar conscientiousnessBar;
	private ProgressBar extraversionBar;
	private ProgressBar agreeablenessBar;
	private ProgressBar neuroticismBar;
	
	private ScalableRadarChart radarChart;
	

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_big_five_50_questionnaire_results);
		
		Resources res = this.getResources();
		
		int openness = getIntent().getIntExtra("Big5Openness", 0);
		int conscientiousness = getIntent().getIntExtra("Big5Conscientiousness", 0);
		int extraversion = getIntent().getIntExtra("Big5Extraversion", 0);
		int agreeableness = getIntent().getIntExtra("Big5Agreeableness", 0);
		int neuroticism = getIntent().getIntExtra("Big5Neuroticism", 0);
		
		this.opennessBar = (ProgressBar)findViewById(R.id.progressBarBigFive50Openness);
		// Values are passed unscaled; ProgressBar clamps anything above the maximum set in the
		// layout.
		opennessBar.setProgress(openness);
		
		this.conscientiousnessBar = (ProgressBar)findViewById(R.id.progressBarBigFive50Conscientiousness);
		conscientiousnessBar.setProgress(conscientiousness);
		
		this.extraversionBar = (ProgressBar)findViewById(R.id.progressBarBigFive50Extraversion);
		extraversionBar.setProgress(extraversion);
		
		this.agreeablenessBar = (ProgressBar)findViewById(R.id.progressBarBigFive50Agreeableness);
		agreeablenessBar.setProgress(agreeableness);
		
		this.neuroticismBar = (ProgressBar)findViewById(R.id.progressBarBigFive50Neuroticism);
		neuroticismBar.setProgress(neuroticism);
		
		
		this.radarChart = (ScalableRadarChart)findViewById(R.id.radar_chart);
		// No description text, a visible label axis, and no value axis or web lines, so only the
		// two filled shapes and the trait names are drawn.
		this.radarChart.setDescription(null);
		this.radarChart.getXAxis().setEnabled(true);

        this.radarChart.getYAxis().setEnabled(false);

        this.radarChart.setDrawWeb(false);
        
        // Scores go in neuroticism, openness, conscientiousness, extraversion, agreeableness
        // order, the same order as the axis labels below, so each value lands on its named axis.
        UserRadarData50 userRadarData = new UserRadarData50(this, neuroticism, openness, conscientiousness, extraversion, agreeableness);
        BigFive50PopulationAverageList populationAverages = new BigFive50PopulationAverageList(this, res);
        
        // Both sets are filled with their values hidden. The population set is passed first and
        // the user set second.
        RadarDataSet populationDataSet = new RadarDataSet(populationAverages, res.getString(R.string.radar_chart_label_population));
        populationDataSet.setColor(res.getColor(R.color.radarChartPopulationColor));
        populationDataSet.setDrawFilled(true);
        populationDataSet.setDrawValues(false);
        
        RadarDataSet userDataSet = new RadarDataSet(userRadarData, res.getString(R.string.radar_chart_label_you));
        userDataSet.setColor(res.getColor(R.color.radarChartUserColor));
        userDataSet.setDrawFilled(true);
        userDataSet.setDrawValues(false);
        
        RadarDataSets50 radarDataSets = new RadarDataSets50(this, populationDataSet, userDataSet);
        
        
        // The label array fixes both the number of axes (five) and their order. Reordering it
        // without reordering the user values would put scores under the wrong trait.
        RadarData radarData = new RadarData(
        	new String[] {
        		res.getString(R.string.big_five_neuroticism),
        		res.getString(R.string.big_five_openness),
        		res.getString(R.string.big_five_conscientiousness),
        		res.getString(R.string.big_five_extraversion),
        		res.getString(R.string.big_five_agreeableness)
        	},
        	radarDataSets
        );
        
        this.radarChart.setData(radarData);
        this.radarChart.invalidate();

	}
	/**
	 * Finishing on stop closes the screen once it leaves view instead of keeping it on the back
	 * stack.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		
		finish();
		
	}
	

}
