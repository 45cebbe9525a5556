/*
 * Lets Moshi carry BigInteger fields as exact base-10 text.
 */
package cmcm.cheetah.dappbrowser.model.adapter;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.math.BigInteger;

/**
 * Moshi: BigInteger as its decimal string.
 */
public class BigIntegerAdapter {
    @ToJson
    String toJson(BigInteger value) {
        return value.toString();
    }

    @FromJson
    BigInteger fromJson(String value) {
        // Parses base 10 only, so hex text such as "0x1f" throws NumberFormatException.
        return new BigInteger(value);
    }
}
