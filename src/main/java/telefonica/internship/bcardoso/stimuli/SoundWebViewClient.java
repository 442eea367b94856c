package telefonica.internship.bcardoso.stimuli;

/**
 * The web-view client for track pages; it behaves like the shared StimulusWebViewClient.
 */
final class SoundWebViewClient extends StimulusWebViewClient {

	SoundWebViewClient(SoundActivity activity) {
		super(activity);
	}
}
