package unnamed;

/**
 * The request client ApiHelper hands out, under the name most screens use for it.
 */
public class ApiClient extends RequestClient {
    public interface ApiCallback<T> extends unnamed.ApiCallback<T> {}

    public interface Callback<T> extends unnamed.ApiCallback<T> {}

    public ApiClient(ApiRequestFactory factory, HyperApi hyperApi) {
        super(factory, hyperApi);
    }
}
