/*
 * Hosts the library page in a WebView and offers a native sign-in dialog. onCreate turns
 * JavaScript on, exposes a LibraryApiMediator to the page as nativeBridge and loads the bundled
 * index.html; onDestroy deactivates that mediator's services. showAuthentication looks up
 * EntitlementService from the application graph, rejects empty fields, and calls signIn. The
 * callback re-enables the button and then either dismisses the dialog or shows a refusal toast.
 */
package org.telmetix.apicsmagazine;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import org.telmetix.apicsmagazine.entitlement.DirectEntitlementResponse;
import org.telmetix.apicsmagazine.entitlement.EntitlementService;
import org.telmetix.apicsmagazine.jsapi.LibraryApiMediator;
import org.telmetix.apicsmagazine.signal.Signal;
import org.telmetix.apicsmagazine.utils.DpsActivity;

/**
 * The launcher: the library page in a WebView, joined to the native services by the JS bridge.
 */
public class LibraryActivity extends DpsActivity
{
    private WebView _webView;
    private LibraryApiMediator _mediator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        _webView = new WebView(this);
        // JavaScript must be on before loading, or the page's scripts could not call the bridge.
        _webView.getSettings().setJavaScriptEnabled(true);
        _mediator = new LibraryApiMediator(_webView);
        // Added before loadUrl so the nativeBridge object exists when the page first loads.
        _webView.addJavascriptInterface(_mediator, "nativeBridge");
        setContentView(_webView);
        _webView.loadUrl("file:///android_asset/library/index.html");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Relies on onCreate having set _mediator.
        _mediator.deactivateServices();
    }

    /**
     * Shows the sign-in dialog.
     */
    public void showAuthentication()
    {
        // Fetched from the graph on each call. EntitlementService is a singleton, so every dialog
        // uses the same instance and the same stored ticket.
        final EntitlementService entitlementService = MainApplication.getApplication()
                .getApplicationGraph().get(EntitlementService.class);
        final View view = getLayoutInflater().inflate(R.layout.sign_in, null);
        final EditText email = view.findViewById(R.id.sign_in_email);
        final EditText password = view.findViewById(R.id.sign_in_password);
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.sign_in)
                .setView(view).create();
        view.findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View button)
            {
                String emailAddress = email.getText().toString();
                String passwordText = password.getText().toString();
                // Empty fields are rejected with a toast and no request is sent.
                if (emailAddress.isEmpty() || passwordText.isEmpty())
                {
                    Toast.makeText(LibraryActivity.this, R.string.sign_in_empty_field, Toast.LENGTH_LONG).show();
                    return;
                }
                // One request at a time: the button is off until the answer comes.
                button.setEnabled(false);
                entitlementService.signIn(emailAddress, passwordText,
                        new Signal.Handler<DirectEntitlementResponse>()
                        {
                            @Override
                            public void onDispatch(DirectEntitlementResponse response)
                            {
                                // signIn delivers its callback on the UI thread, so the button and
                                // dialog can be touched directly here.
                                button.setEnabled(true);
                                // Success is judged by whether a token is now stored, not by the
                                // response. signIn stores a non-empty token before calling back,
                                // so a refused or failed request leaves the dialog open.
                                if (entitlementService.isAuthenticated())
                                {
                                    dialog.dismiss();
                                }
                                else
                                {
                                    Toast.makeText(LibraryActivity.this, R.string.sign_in_refused, Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }
}
