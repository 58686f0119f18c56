package prinotor.custom.happygo.util;

import android.content.Context;

import com.yanzhenjie.andserver.AndServer;
import com.yanzhenjie.andserver.Server;

public class ServerUtil {

    /** Builds the local web server on port 8080; the caller starts it. */
    public static Server initServer(Context context, Server.ServerListener listener) {
        return AndServer.webServer(context)
                .port(8080)
                .listener(listener)
                .build();
    }
}
