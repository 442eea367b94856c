package telefonica.internship.bcardoso.ui;

/**
 * An entry of a stimulus chooser list: the button label and the activity the button opens.
 */
public interface StimuliTypeListEntry {

    String getLabel();

    Class getActivityClass();
}
