/*
 * Shows every entry of the questionnaire item array as a numbered 7-point rating row and waits
 * until each row has been answered. It then scores the answers into five groups and passes them
 * on. onCreate builds the rows and fills both the full list and the pending list. onClick drops a
 * row from the pending list when one of its children is clicked. On the done button, onClick
 * either scrolls to the first unanswered row or, once none remain, scores, logs, records the
 * questionnaire as answered and opens the results screen.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.talvitia.sns2.R;
import org.talvitia.sns2.SensorLogger;
import org.talvitia.ui.LikertScaleView;

public class BigFive50QuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {
	
	/**
	 * Unanswered rows in display order: rows are appended in that order and only ever removed, so
	 * entry 0 is always the topmost unanswered row.
	 */
	private ArrayList<LikertScaleView> pendingItems;
	
	private Button doneButton;
	
	private ScrollView scrollView;
	
	ArrayList<LikertScaleView> items;
	
	private Big5Scores50 scores;


	/**
	 * Wraps the five scores as {"SensId":"Big5","SensVal":{...}} for the sensor logger. It reads
	 * the scores field, so it must run after onClick assigns it. Every exception is caught and
	 * logged, so a logging failure never keeps the caller from opening the results screen.
	 */
	private void logResultsToServer() {
		try {
		
			JSONObject json = new JSONObject();
			json.put("Openness", this.scores.openness);
			json.put("Conscientiousness", this.scores.conscientiousness);
			json.put("Extraversion", this.scores.extraversion);
			json.put("Agreeableness", this.scores.agreeableness);
			json.put("Neuroticism", this.scores.neuroticism);
			
			Log.i("BigFiveQuestionnaire", "Big5 traits for logging: " + json);
			
			JSONObject wrapper = new JSONObject();
			wrapper.put("SensId", "Big5");
			wrapper.put("SensVal", json);
			
			SensorLogger sensorLogger = SensorLogger.getInstance(this); 
			sensorLogger.logSensorSnapshot(wrapper);
		} catch (Exception e) {
			Log.e("BigFiveQuestionnaire", "Exception in logResultsToServer()", e);
		}
	}
	
	
	@Override
	public final String getStimulusName() {
	return "BIG FIVE";
	}
	
	
	@Override
	public void onClick(View clickedView) {
		Log.i("BigFiveQuestionnaire", "onClick( " + clickedView + " )");
		Log.i("BigFiveQuestionnaire", "onHandleClick( " + clickedView + " )");
		
		if ( clickedView.equals( doneButton ) ) {
			if ( !pendingItems.isEmpty() ) {
				
				// Posting runs the scroll after the current click has been handled, and targets
				// the earliest row still unanswered.
				new Handler().post( new ScrollToViewTask(this, scrollView, pendingItems.get(0)) );
				
			}
			else {
				// Each builder gets 7 and ten 1-based item numbers, split into plain and reverse
				// items. Together the five groups cover items 1 to 50 exactly once; a group's
				// numbers share two last digits, such as 5 and 0 for the first group.
				this.scores = new Big5Scores50( 
					new ItemGroupBuilder50(this, 7).addItems(5, 15, 25, 35, 45, 40, 50).addReverseItems(10, 20, 30).getScore(),
					new ItemGroupBuilder50(this, 7).addItems(3, 13, 23, 33, 43, 48).addReverseItems(8, 18, 28, 38).getScore(),
					new ItemGroupBuilder50(this, 7).addItems(1, 11, 21, 31, 41).addReverseItems(6, 16, 26, 36, 46).getScore(),
					new ItemGroupBuilder50(this, 7).addItems(7, 17, 27, 37, 47, 42).addReverseItems(2, 12, 22, 32).getScore(),
					new ItemGroupBuilder50(this, 7).addItems(9, 19).addReverseItems(29, 39, 49, 4, 14, 24, 34, 44).getScore()
				);
				
				// Order matters. The scores are logged, then this class name is stored as the last
				// answered questionnaire, then the results screen opens with each score as an
				// extra. Finish keeps back from returning to the completed form.
				logResultsToServer();
				
				ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);
				
				startActivity(
					new Intent(this, BigFive50QuestionnaireResultsActivity.class)
					.putExtra("Big5Openness", scores.openness)
					.putExtra("Big5Conscientiousness", scores.conscientiousness)
					.putExtra("Big5Extraversion", scores.extraversion)
					.putExtra("Big5Agreeableness", scores.agreeableness)
					.putExtra("Big5Neuroticism", scores.neuroticism)
				);
				
				finish();
			}
		}
		else {
			// The clicked child's tag is cast back to its owning row. ArrayList.remove of a row
			// already gone changes nothing, so rating the same row again is harmless.
			LikertScaleView thisItem = (LikertScaleView)clickedView.getTag();
			thisItem.clearHighlight();
			pendingItems.remove(thisItem);
		}		
		System.out.print("delete this");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_big_five_questionnaire);
		
		LinearLayout questionnaireContainer = (LinearLayout)findViewById(R.id.big_five_layout);
		this.doneButton = (Button)findViewById(R.id.buttonBigFiveImDone);
		this.doneButton.setOnClickListener(this);
		this.scrollView = (ScrollView)findViewById(R.id.big_five_scroll_view);
		
		String[] items = this.getResources().getStringArray(R.array.big_five_items);
		this.items = new ArrayList<LikertScaleView>(items.length);
		this.pendingItems = new ArrayList<LikertScaleView>(items.length);
		
		
		for (int i=0; i<items.length; i++) {
		
			// Create one item
			String item = items[i];
			
			// Rows are numbered from 1, the same numbering the scoring groups use.
			LikertScaleView scaleView = new LikertScaleView(this, R.layout.likert_scale_7_point, i+1, item);
			scaleView.setNegativeLabel(R.string.big_five_item_negative);
			scaleView.setPositiveLabel(R.string.big_five_item_positive);
			scaleView.setChildTags(scaleView);
				
			// Add it to view
			scaleView.setOnClickListener(this);
			// Inserting at childCount - 1 keeps the done button, the container's last child, below
			// every row.
			questionnaireContainer.addView(scaleView, questionnaireContainer.getChildCount() - 1); // Add it before Done button
				
			this.items.add(scaleView);
			this.pendingItems.add(scaleView);
			
		}
	}
	

	public void onDoneButtonClicked(View anchorView) {
		Log.i("BigFiveQuestionnaire", "onDoneButtonClicked( " + anchorView + " )");
	}
	


}
