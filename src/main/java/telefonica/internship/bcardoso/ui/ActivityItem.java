package telefonica.internship.bcardoso.ui;

/**
 * A chooser list entry pairing a label with the activity class it opens.
 */
public final class ActivityItem implements StimuliTypeListEntry {
    private String label;
    private Class activityClass;

    public ActivityItem(String label, Class activityClass) {
        this.label = label;
        this.activityClass = activityClass;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public Class getActivityClass() {
        return activityClass;
    }
}
