package org.telmetix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A stand-in for the entitlement server, for this machine only (the real one can't be reached
 * here). It answers /SignInWithCredentials as DirectEntitlementService calls it: version 1 is a
 * GET with emailAddress and password parameters, version 2 a POST of the credentials XML. The
 * credentials are checked against stubs/accounts.properties (email=password); a match gets a new
 * random token, anything else the error reply httpResponseCode 401 / InvalidCredentials, both in
 * an HTTP 200 reply of the XML DirectEntitlementParser reads. A body that is not XML gets HTTP 400.
 * Run: java -cp target/test-classes org.telmetix.stubs.EntitlementServer [port, default 18080]
 */
public class EntitlementServer
{
    public static final int DEFAULT_PORT = 18080;
    public static final File ACCOUNTS = new File("stubs/accounts.properties");

    private final Properties _accounts = new Properties();
    private HttpServer _server;

    /**
     * Reads the accounts and serves on localhost at port until stop.
     */
    public static EntitlementServer start(int port) throws IOException
    {
        EntitlementServer server = new EntitlementServer();
        try (InputStream stream = new FileInputStream(ACCOUNTS))
        {
            server._accounts.load(stream);
        }
        server._server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server._server.createContext("/SignInWithCredentials", server::signIn);
        server._server.start();
        return server;
    }

    public void stop()
    {
        _server.stop(0);
    }

    private void signIn(HttpExchange exchange) throws IOException
    {
        String emailAddress;
        String password;
        if (exchange.getRequestMethod().equals("POST"))
        {
            try
            {
                Document credentials = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(exchange.getRequestBody());
                emailAddress = credentials.getElementsByTagName("emailAddress").item(0).getTextContent();
                password = credentials.getElementsByTagName("password").item(0).getTextContent();
            }
            catch (Exception e)
            {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
                return;
            }
        }
        else
        {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            emailAddress = query.get("emailAddress");
            password = query.get("password");
        }

        String result = emailAddress != null && password != null && password.equals(_accounts.getProperty(emailAddress))
                ? "<result httpResponseCode=\"200\" errorCode=\"\"><authToken>" + UUID.randomUUID()
                        + "</authToken></result>"
                : "<result httpResponseCode=\"401\" errorCode=\"InvalidCredentials\"/>";
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + result)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream stream = exchange.getResponseBody())
        {
            stream.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery)
    {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null)
        {
            for (String pair : rawQuery.split("&"))
            {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Entitlement stand-in on http://localhost:" + port + "/SignInWithCredentials");
    }
}
