/*
 * Lets Moshi carry BigDecimal fields as exact decimal text, so no value passes through a double.
 */
package cmcm.cheetah.dappbrowser.model.adapter;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.math.BigDecimal;

/**
 * Moshi: BigDecimal as its plain string, read from a JSON string or number without rounding.
 */
public class BigDecimalAdapter {
    @ToJson
    String toJson(BigDecimal value) {
        // toPlainString writes no exponent: 1E+3 is written as "1000".
        return value.toPlainString();
    }

    @FromJson
    BigDecimal fromJson(String value) {
        return new BigDecimal(value);
    }
}
