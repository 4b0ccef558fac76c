/*
 * Returns the Response passed to the constructor from every create call, whatever input is given.
 */
package unnamed;

import okhttp3.Response;

public final class ConstantSupplier extends SpecFactory {

    public final Response value;

    public ConstantSupplier(Response value) {
        this.value = value;
    }

    @Override
    public Response create(Object input) {
        return value;
    }
}
