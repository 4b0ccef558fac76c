package unnamed;

import okhttp3.Response;

/**
 * Creates a response from a spec
 */
public abstract class SpecFactory {

    /**
     * @param spec Source spec
     * @return New response
     */
    public abstract Response create(Object spec);

}
