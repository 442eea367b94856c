package telefonica.internship.bcardoso.stimuli;

/**
 * How a web stimulus is shown: URL loads the address, DATA loads the string as an HTML page.
 */
public enum LoadType {
    URL,
    DATA
}
