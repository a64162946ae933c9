package l9;

import okhttp3.OkHttpClient;

public class y_2 extends OkHttpClient {
}
