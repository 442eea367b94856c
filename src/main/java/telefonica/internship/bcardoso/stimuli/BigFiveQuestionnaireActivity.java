/*
 * Shows a fixed set of twenty entries from the questionnaire item array in a set order. Each is a
 * 7-point rating row numbered by its position in the full array. addItem puts each row in both the
 * full and pending lists, and onClick drops answered rows from the pending list. On the done
 * button, onClick either scrolls to the topmost unanswered row or scores four items per group,
 * logs the scores and the time spent, records the questionnaire as answered and opens the results
 * screen. startTime, set in onCreate, is read by the logging step.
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
import java.util.Iterator;

import org.json.JSONObject;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.R;
import org.talvitia.sns2.SensorLogger;
import org.talvitia.ui.LikertScaleView;

public class BigFiveQuestionnaireActivity extends Activity implements View.OnClickListener, Stimulus {
	
	private ArrayList<LikertScaleView> pendingItems;
	
	private Button doneButton;
	
	private ScrollView scrollView;
	
	ArrayList<LikertScaleView> items;
	
	private Big5Scores scores;
	
	/**
	 * Wall-clock start, set in onCreate once every row is built; the logged duration runs from
	 * here to submission.
	 */
	private long startTime;


	// Looks up a questionnaire item by its view id, or null if there is none
	LikertScaleView findItemById(int id) {
		Iterator<LikertScaleView> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			LikertScaleView item = iterator.next();
			if (item.getId() == id) {
				return item;
			}
		}
		return null;
	}


	/**
	 * Sends two records: the scores wrapped as {"SensId":"Big5","SensVal":{...}}, and a
	 * session-finish entry tagged LEARN_Big5 with the elapsed milliseconds and a count of 0. Both
	 * sit in one try, so if the snapshot call throws, the finish entry is skipped. Exceptions are
	 * logged and never reach onClick.
	 */
	private void logResultsToServer() {
		try {
		
			JSONObject json = new JSONObject();
			json.put("Extraversion", this.scores.extraversion);
			json.put("Agreeableness", this.scores.agreeableness);
			json.put("Conscientiousness", this.scores.conscientiousness);
			json.put("Neuroticism", this.scores.neuroticism);
			json.put("Openness", this.scores.openness);
			
			Log.i("BigFiveQuestionnaire", "Big5 traits for logging: " + json);
			
			JSONObject wrapper = new JSONObject();
			wrapper.put("SensId", "Big5");
			wrapper.put("SensVal", json);
			
			SensorLogger sensorLogger = SensorLogger.getInstance(this); 
			sensorLogger.logSensorSnapshot(wrapper);
			
			final String sessionId = ExperienceSamplingNotifier.getPostedDate(this);
			sensorLogger.onDistractMeViewFinish(sessionId, "LEARN_Big5", (System.currentTimeMillis() - startTime), 0);
			
			
		} catch (Exception e) {
			Log.e("BigFiveQuestionnaire", "Exception in logResultsToServer()", e);
		}
	}
	
	
	/**
	 * questionNumber is 1-based: 17 reads items[16] and is also the number the row is given. A
	 * number above the array length throws ArrayIndexOutOfBoundsException.
	 */
	private void addItem(LinearLayout questionnaireContainer, String[] items, int questionNumber) {
		
		
		String item = items[questionNumber-1];
		
		LikertScaleView scaleView = new LikertScaleView(this, R.layout.likert_scale_7_point, questionNumber, item);
		scaleView.setNegativeLabel(R.string.big_five_item_negative);
		scaleView.setPositiveLabel(R.string.big_five_item_positive);
		scaleView.setChildTags(scaleView);
			
		// Add it to view
		scaleView.setOnClickListener(this);
		// Inserting at childCount - 1 keeps the done button below every added row.
		questionnaireContainer.addView(scaleView, questionnaireContainer.getChildCount() - 1); // Add it before Done button
			
		this.items.add(scaleView);
		this.pendingItems.add(scaleView);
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
				
				// Pending rows keep the order in which addItem was called. The scroll therefore
				// targets the highest unanswered row on screen, not the lowest item number.
				new Handler().post( new ScrollToViewTask(this, scrollView, pendingItems.get(0)) );
				
			}
			else {
				// Each builder gets 7 and four item numbers: two plain and two reverse, except the
				// last group, which has one plain and three reverse. The twenty numbers are
				// exactly the twenty added in onCreate, so every scored item has a row.
				this.scores = new Big5Scores( 
					new ItemGroupBuilder(this, 7).addItems(1, 31).addReverseItems(6, 16).getScore(),
					new ItemGroupBuilder(this, 7).addItems(17, 42).addReverseItems(22, 32).getScore(),
					new ItemGroupBuilder(this, 7).addItems(23, 33).addReverseItems(28, 18).getScore(),
					new ItemGroupBuilder(this, 7).addItems(9, 19).addReverseItems(39, 29).getScore(),
					new ItemGroupBuilder(this, 7).addItems(15).addReverseItems(20, 10, 30).getScore()
				);
				
				Log.i("BigFiveQuestionnaire", "Big-5 scores: " + scores );
				
				// Logging comes before the questionnaire is marked answered and before the results
				// screen starts. Finish keeps back from reopening the submitted form.
				logResultsToServer();
				
				ChooseStimuliTypeActivity.markQuestionnaireAnswered(this);
				
				startActivity(
					new Intent(this, BigFiveQuestionnaireResultsActivity.class)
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
			// Removing a row that was already answered leaves the list unchanged, so changing an
			// answer keeps the pending list correct.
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
		
		// Add a fixed subset of the questionnaire items in a fixed order
		addItem(questionnaireContainer, items, 1);
		
		addItem(questionnaireContainer, items, 17);
		
		addItem(questionnaireContainer, items, 23);
		
		addItem(questionnaireContainer, items, 39);
		
		addItem(questionnaireContainer, items, 15);
		
		addItem(questionnaireContainer, items, 6);
		
		addItem(questionnaireContainer, items, 22);
		
		addItem(questionnaireContainer, items, 28);
		
		addItem(questionnaireContainer, items, 9);
		
		addItem(questionnaireContainer, items, 20);
		
		addItem(questionnaireContainer, items, 31);
		
		addItem(questionnaireContainer, items, 42);
		
		addItem(questionnaireContainer, items, 33);
		
		addItem(questionnaireContainer, items, 29);
		
		addItem(questionnaireContainer, items, 10);
		
		addItem(questionnaireContainer, items, 16);
		
		addItem(questionnaireContainer, items, 32);
		
		addItem(questionnaireContainer, items, 18);
		
		addItem(questionnaireContainer, items, 19);
		
		addItem(questionnaireContainer, items, 30);
		
		// Taken last in onCreate, so the time spent building rows is excluded from the logged
		// duration.
		this.startTime = System.currentTimeMillis();
	}
	

	public void onDoneButtonClicked(View anchorView) {
		Log.i("BigFiveQuestionnaire", "onDoneButtonClicked( " + anchorView + " )");

	}
	


}
