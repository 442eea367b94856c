/*
 * Reads five trait scores from int intent extras, rescales them to percentages, and shows them as
 * progress bars and as a radar chart against population averages. Missing extras read as 0 and
 * stay 0 after scaling. Scaling happens before both the bars and the chart receive the values, so
 * both show the same figures. The screen finishes once it stops being visible.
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

/**
 * Started by the 20-item questionnaire. Scores arrive on a 0 to 24 range and are shown as
 * percentages.
 */
public class BigFiveQuestionnaireResultsActivity extends Activity {
	
	private ProgressBar opennessBar;
	private ProgressBar conscientiousnessBar;
	private ProgressBar extraversionBar;
	private ProgressBar agreeablenessBar;
	private ProgressBar neuroticismBar;
	
	private ScalableRadarChart radarChart;
	

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_big_five_questionnaire_results);
		
		Resources res = this.getResources();
		
		int openness = getIntent().getIntExtra("Big5Openness", 0),
			conscientiousness = getIntent().getIntExtra("Big5Conscientiousness", 0),
			extraversion = getIntent().getIntExtra("Big5Extraversion", 0),
			agreeableness = getIntent().getIntExtra("Big5Agreeableness", 0),
			neuroticism = getIntent().getIntExtra("Big5Neuroticism", 0);
		
		//Scaling 0-24 to 0-100
		openness = openness * 100 / 24;
		// Each line multiplies before it divides, so integer division keeps precision. 12 becomes
		// 1200 / 24 = 50 and 23 becomes 2300 / 24 = 95 after truncation. Dividing first would give
		// 23 / 24 = 0.
		conscientiousness = conscientiousness * 100 / 24;
		extraversion = extraversion * 100 / 24;
		agreeableness = agreeableness * 100 / 24;
		neuroticism = neuroticism * 100 / 24;
		
		
		this.opennessBar = (ProgressBar)findViewById(R.id.progressBarBigFiveOpenness);
		// ProgressBar clamps to its layout maximum, so an out-of-range score still draws within
		// the bar.
		opennessBar.setProgress(openness);
		
		this.conscientiousnessBar = (ProgressBar)findViewById(R.id.progressBarBigFiveConscientiousness);
		conscientiousnessBar.setProgress(conscientiousness);
		
		this.extraversionBar = (ProgressBar)findViewById(R.id.progressBarBigFiveExtraversion);
		extraversionBar.setProgress(extraversion);
		
		this.agreeablenessBar = (ProgressBar)findViewById(R.id.progressBarBigFiveAgreeableness);
		agreeablenessBar.setProgress(agreeableness);
		
		this.neuroticismBar = (ProgressBar)findViewById(R.id.progressBarBigFiveNeuroticism);
		neuroticismBar.setProgress(neuroticism);
		
		
		this.radarChart = (ScalableRadarChart)findViewById(R.id.radar_chart);
		// No description text, a visible label axis, and no value axis or web lines.
		this.radarChart.setDescription(null);
		this.radarChart.getXAxis().setEnabled(true);

        this.radarChart.getYAxis().setEnabled(false);

        this.radarChart.setDrawWeb(false);
        
        // Values go in neuroticism, openness, conscientiousness, extraversion, agreeableness
        // order, matching the label array below.
        UserRadarData userRadarData = new UserRadarData(this, neuroticism, openness, conscientiousness, extraversion, agreeableness);
        BigFivePopulationAverageList populationAverages = new BigFivePopulationAverageList(this, res);
        
        // Both data sets are filled with their values hidden. Population is passed before the user
        // set.
        RadarDataSet populationDataSet = new RadarDataSet(populationAverages, res.getString(R.string.radar_chart_label_population));
        populationDataSet.setColor(res.getColor(R.color.radarChartPopulationColor));
        populationDataSet.setDrawFilled(true);
        populationDataSet.setDrawValues(false);
        
        RadarDataSet userDataSet = new RadarDataSet(userRadarData, res.getString(R.string.radar_chart_label_you));
        userDataSet.setColor(res.getColor(R.color.radarChartUserColor));
        userDataSet.setDrawFilled(true);
        userDataSet.setDrawValues(false);
        
        RadarDataSets radarDataSets = new RadarDataSets(this, populationDataSet, userDataSet);
        
        
        // The label order must match the order of the user values, or scores appear under the
        // wrong trait.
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
	 * Finishing on stop keeps this screen off the back stack once it leaves view.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		
		finish();
		
	}
	

}
