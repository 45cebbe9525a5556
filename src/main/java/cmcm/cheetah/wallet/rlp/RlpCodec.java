/*
 * Converts between RLP bytes and a plain Java object tree, with web3j doing the byte-level work.
 * toObject and toRlp walk the tree recursively: an RlpList maps to Object[] and back, and an
 * RlpString maps to byte[], or to "" when it is empty. decodeInt reads a raw integer field.
 */
package cmcm.cheetah.wallet.rlp;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.web3j.rlp.RlpDecoder;
import org.web3j.rlp.RlpEncoder;
import org.web3j.rlp.RlpList;
import org.web3j.rlp.RlpString;
import org.web3j.rlp.RlpType;

/**
 * RLP in the plain-object form EthUtils works with: lists are Object[], empty strings are "",
 * other items byte[]. The encoding itself is web3j's.
 */
public class RlpCodec {

	public static class DecodeResult {
		private final Object decoded;

		DecodeResult(Object decoded) {
			this.decoded = decoded;
		}

		public Object getDecoded() {
			return decoded;
		}
	}

	public static DecodeResult decode(byte[] data, int pos) {
		// Only the first top-level item of the bytes from pos onward is returned.
		RlpList all = RlpDecoder.decode(Arrays.copyOfRange(data, pos, data.length));
		return new DecodeResult(toObject(all.getValues().get(0)));
	}

	public static byte[] encode(Object item) {
		return RlpEncoder.encode(toRlp(item));
	}

	/** The big-endian unsigned int in raw from pos on (a single byte below 0x80 is itself). */
	public static int decodeInt(byte[] raw, int pos) {
		// Signum 1 keeps a high first byte positive. For example, bytes 0x01 0x00 give 256, and
		// intValue keeps only the low 32 bits of longer input.
		return new BigInteger(1, Arrays.copyOfRange(raw, pos, raw.length)).intValue();
	}

	private static Object toObject(RlpType type) {
		if (type instanceof RlpList) {
			List<RlpType> values = ((RlpList) type).getValues();
			Object[] out = new Object[values.size()];
			for (int i = 0; i < out.length; i++) {
				out[i] = toObject(values.get(i));
			}
			return out;
		}
		byte[] bytes = ((RlpString) type).getBytes();
		return bytes.length == 0 ? "" : bytes;
	}

	private static RlpType toRlp(Object item) {
		if (item instanceof Object[]) {
			List<RlpType> list = new ArrayList<>();
			for (Object o : (Object[]) item) {
				list.add(toRlp(o));
			}
			return new RlpList(list);
		} else if (item instanceof byte[]) {
			return RlpString.create((byte[]) item);
		} else if (item instanceof String) {
			return RlpString.create((String) item);
		} else if (item instanceof BigInteger) {
			return RlpString.create((BigInteger) item);
		} else if (item instanceof Number) {
			return RlpString.create(((Number) item).longValue());
		}
		// Anything else lands here, null included, since instanceof is false for null.
		throw new IllegalArgumentException("Cannot RLP-encode " + item);
	}
}
