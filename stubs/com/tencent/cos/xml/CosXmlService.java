// Stand-in for the Tencent COS SDK's CosXmlService: a local object store under files/cos, served over loopback HTTP.
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.PutObjectRequest;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CosXmlService {
    private static HttpServer server;
    private static volatile File root;
    private final File dir;
    private final CosXmlServiceConfig config;

    /**
     * This stub never uses the credential provider, unlike the COS SDK, which signs each request
     * with it.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        this.dir = new File(context.getFilesDir(), "cos");
        this.config = config;
    }

    public void putObjectAsync(final PutObjectRequest request, final CosXmlResultListener listener) {
        final CosXmlResult result = new CosXmlResult();
        CosXmlClientException error = null;
        try {
            // This stub copies the file into files/cos on the calling thread, and only the
            // callback is posted. The COS SDK uploads to Tencent COS in the background, and its
            // URL is not on loopback.
            File dest = new File(dir, request.getBucket() + request.getCosPath());
            dest.getParentFile().mkdirs();
            Files.copy(new File(request.getSrcPath()).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            result.accessUrl = "http://127.0.0.1:" + port(dir) + "/" + request.getBucket() + request.getCosPath();
            if (config.debuggable) {
                Log.d("CosXmlService", "put " + dest + " at " + result.accessUrl);
            }
        } catch (Exception e) {
            error = new CosXmlClientException(e);
        }
        final CosXmlClientException clientException = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (clientException == null) {
                    listener.onSuccess(request, result);
                } else {
                    listener.onFail(request, clientException, null);
                }
            }
        });
    }

    private static synchronized int port(File dir) throws Exception {
        root = dir;
        if (server == null) {
            final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    File file = new File(root, exchange.getRequestURI().getPath());
                    if (file.isFile()) {
                        byte[] body = Files.readAllBytes(file.toPath());
                        exchange.sendResponseHeaders(200, body.length);
                        exchange.getResponseBody().write(body);
                    } else {
                        exchange.sendResponseHeaders(404, -1);
                    }
                    exchange.close();
                }
            });
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
        }
        return server.getAddress().getPort();
    }
}
