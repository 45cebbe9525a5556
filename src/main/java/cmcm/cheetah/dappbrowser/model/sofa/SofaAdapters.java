/*
 * One shared instance with one Gson parses payment payloads; paymentFrom turns every failure into
 * IOException, so callers catch one type.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import cmcm.cheetah.dappbrowser.model.sofa.payment.Payment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

/** Reads SOFA payloads (JSON) into their models. */
public class SofaAdapters {
    /**
     * Created eagerly at class load, and get() always returns it.
     */
    private static final SofaAdapters instance = new SofaAdapters();
    private final Gson gson = new Gson();

    public static SofaAdapters get() {
        return instance;
    }

    public Payment paymentFrom(String payload) throws IOException {
        try {
            Payment payment = gson.fromJson(payload, Payment.class);
            // Gson yields null for an empty payload instead of throwing.
            if (payment == null) throw new IOException("Empty payment payload");
            return payment;
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
