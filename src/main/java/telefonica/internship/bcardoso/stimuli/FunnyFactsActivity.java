/*
 * Shows facts from a string array one at a time in shuffled order. When the screen pauses, it
 * reports how long the facts were shown and how many times next was pressed, then closes.
 * Advancing is handled by NextFactListener, which receives this activity.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.R;
import org.talvitia.sns2.SensorLogger;

public class FunnyFactsActivity extends Activity implements Stimulus {
	
	@Override
	public final String getStimulusName() {
		return "FUNNY FACTS";
	}
	
	
	private Button nextButton;
	
	String[] facts;
	ArrayList<Integer> shuffledOrder;
	int position = 0;
	TextView factText;
	int pressCount = 0;
	
	private long startTime;
	
	private String sessionId;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		
		
		
		super.onCreate(savedInstanceState);

		// Inflate the layout
		setContentView( R.layout.activity_funny_facts );
		
		// Load fact database
		
		this.facts = this.getResources().getStringArray(R.array.no_brainer_database);
		// A permutation of 0 to length - 1, so each fact appears once per pass. An empty array
		// makes get(0) below throw.
		this.shuffledOrder = new ArrayList<Integer>(facts.length);
		
		for (int i=0; i<facts.length; i++) shuffledOrder.add(i);
		Collections.shuffle(shuffledOrder);
		
		this.factText = (TextView)( findViewById(R.id.funnyFactsTextView) );
		// Shows the first shuffled fact and leaves position at 1, the index of the next one.
		this.factText.setText( this.facts[this.shuffledOrder.get(this.position++)] );
		
		this.nextButton = (Button)( findViewById( R.id.funnyFactsButtonNext ) );
		this.nextButton.setOnClickListener( new NextFactListener(this) );
		
		
		// Start time and session id are fixed once per creation and reused in the pause report.
		this.startTime = Calendar.getInstance().getTimeInMillis();
		this.sessionId = ExperienceSamplingNotifier.getPostedDate(this);
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		
		
		Log.i("FunnyFactsActivity","onResume()");
		final long elapsedTime = Calendar.getInstance().getTimeInMillis() - this.startTime;
		
		
		
		Log.d("FunnyFactsActivity", "STIMULUS CHOSEN: " + "FUNNY FACTS");
		Log.d("FunnyFactsActivity", "TIME SPENT WITH THIS STIMULUS: " + elapsedTime);
		Log.d("FunnyFactsActivity", "TIMES PRESSED \"NEXT\" BUTTON: " + this.pressCount);
		
		// Pausing ends the session: the report uses the press count at this moment, and finish
		// keeps the activity from resuming with a stale start time.
		SensorLogger.getInstance(this).onDistractMeViewFinish(this.sessionId, "FUNNY FACTS", elapsedTime, this.pressCount);
		
		
		
		
		this.finish();
	}

}
