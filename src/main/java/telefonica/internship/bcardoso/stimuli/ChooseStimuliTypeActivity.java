/*
 * Chooses which stimuli to offer, using a stored preference that records the last answered
 * questionnaire. The static transition map turns that stored class name into the next
 * questionnaire's class name. pickStimulus uses the map to pick one entry at random, and
 * markQuestionnaireAnswered writes the preference that moves the sequence on. onCreate shows
 * exactly two buttons in random order: one from the learn-about list and one from the other list,
 * with web-based entries dropped when offline.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

import org.talvitia.sns2.R;

import telefonica.internship.bcardoso.ui.ActivityItem;
import telefonica.internship.bcardoso.ui.StimuliTypeListEntry;
import telefonica.internship.bcardoso.ui.StimulusButtonFactory;

public class ChooseStimuliTypeActivity extends Activity {
	
	
	// Maps the last answered questionnaire to the one offered next
	private static NextQuestionnaireMap nextQuestionnaire = new NextQuestionnaireMap()
		.addTransition("NO_QUESTIONNAIRE_ANSWERED", BigFiveQuestionnaireActivity.class.getName())
		.addTransition(BigFiveQuestionnaireActivity.class.getName(), BPSSFQuestionnaireActivity.class.getName())
		.addTransition(BPSSFQuestionnaireActivity.class.getName(), PHQ8QuestionnaireActivity.class.getName())
		.addTransition(PHQ8QuestionnaireActivity.class.getName(), MSBS8QuestionnaireActivity.class.getName())
		.addTransition(MSBS8QuestionnaireActivity.class.getName(), SAMQuestionnaireActivity.class.getName())
		.addTransition(SAMQuestionnaireActivity.class.getName(), MSBS8QuestionnaireActivity.class.getName());
	
	/**
	 * Uses the same preference key and default as onCreate. stimtype must be QUESTIONNAIRE or
	 * STIMULI_LIST, and the chosen list must not be empty, since Random.nextInt needs a positive
	 * bound. Every entry is equally likely to be picked.
	 */
	public static Pair<String, Class<?>> pickStimulus(Context context, int stimtype) {
		
		ArrayList<Pair<String, Class<?>>> list = null;
		
		if (stimtype == StimulusType.QUESTIONNAIRE) {
			
			final String lastAnsweredQuestionnaireClassName = PreferenceManager.getDefaultSharedPreferences(context).getString("LAST_ANSWERED_QUESTIONNAIRE", "NO_QUESTIONNAIRE_ANSWERED");
			final String nextQuestionnaireClassName = nextQuestionnaire.get(lastAnsweredQuestionnaireClassName);
			
			try {
				list = new StimuliTypePairList(context, nextQuestionnaireClassName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (stimtype == StimulusType.STIMULI_LIST) {
			list = new StimuliTypeList(context);
		}
		
		final int numberOfStimuli = list.size();
		final int pickIndex = new Random().nextInt(numberOfStimuli);
		return list.get( pickIndex );
	}
	
	
	/**
	 * Stores the caller's runtime class name, which becomes the lookup key for the next
	 * questionnaire. commit writes synchronously, so a pick made right afterwards sees the new
	 * value.
	 */
	public static final void markQuestionnaireAnswered(Activity activity) {
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(activity);
		final SharedPreferences.Editor edit = p.edit();
		edit.putString("LAST_ANSWERED_QUESTIONNAIRE", activity.getClass().getName());
		edit.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup view
		setContentView(R.layout.activity_choose_stimuli_type);
		
		final LinearLayout buttonLayout = (LinearLayout)findViewById(R.id.button_area);
		
		final String lastAnsweredQuestionnaireClassName = PreferenceManager.getDefaultSharedPreferences(this).getString("LAST_ANSWERED_QUESTIONNAIRE", "NO_QUESTIONNAIRE_ANSWERED");
		final String nextQuestionnaireClassName = nextQuestionnaire.get(lastAnsweredQuestionnaireClassName);
		
		final ArrayList<ActivityItem> learnAboutTypeList = new StimuliTypeWithLearnAboutList(this, nextQuestionnaireClassName);
		final ArrayList<ActivityItem> noLearnAboutTypeList = new StimuliTypeWithoutLearnAboutList(this);
		
		// Assumes the button area sits in a FrameLayout, and centres it vertically.
		final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) buttonLayout.getLayoutParams();
		params.gravity = Gravity.CENTER_VERTICAL;
		buttonLayout.setLayoutParams(params);
		
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
		// A null active network means offline. Only the CONNECTED state counts, so a network still
		// connecting is also treated as offline.
		final boolean isConnected = (activeNetwork != null) && (activeNetwork.getState() == NetworkInfo.State.CONNECTED);
		
		// Web based stimuli need a connection
		Iterator<ActivityItem> learnAboutIterator = learnAboutTypeList.iterator();
		while (learnAboutIterator.hasNext()) {
			
			StimuliTypeListEntry entry = learnAboutIterator.next();
			// Entries must be removed through the iterator; removing from the list inside this
			// loop would throw ConcurrentModificationException.
			if (AbstractWebBasedStimulusActivity.class.isAssignableFrom(entry.getActivityClass()) && !isConnected) {
				
				learnAboutIterator.remove();
			}
		}
		
		Iterator<ActivityItem> noLearnAboutIterator = noLearnAboutTypeList.iterator();
		while (noLearnAboutIterator.hasNext()) {
			
			StimuliTypeListEntry entry = noLearnAboutIterator.next();
			if (AbstractWebBasedStimulusActivity.class.isAssignableFrom(entry.getActivityClass()) && !isConnected) {
				
				noLearnAboutIterator.remove();
			}
		}
		
		final ArrayList<Button> noLearnAboutButtons = StimulusButtonFactory.createButtons(this, noLearnAboutTypeList);
		
		final ArrayList<Button> learnAboutButtons = StimulusButtonFactory.createButtons(this, learnAboutTypeList);
		
		
		// Each list must keep at least one button after filtering, or get(0) throws. Shuffling
		// first picks a random button from each list, and shuffling the pair randomizes which of
		// the two is added first.
		Collections.shuffle(noLearnAboutButtons);
		Collections.shuffle(learnAboutButtons);
		
		final ArrayList<Button> finalButtonList = new ArrayList<Button>(2);
			
		finalButtonList.add(noLearnAboutButtons.get(0));
		finalButtonList.add(learnAboutButtons.get(0));
		Collections.shuffle(finalButtonList);
		
		for (Button b : finalButtonList)
			buttonLayout.addView(b);
		
	}
	/**
	 * Finishing on stop keeps the chooser off the back stack after a stimulus is opened.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();
		
		finish();
		
	}
	

}
