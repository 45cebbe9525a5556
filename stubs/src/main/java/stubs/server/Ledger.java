/*
 * Part of the stand-in for the app's servers (see StubServer): the wallet API's chain. A ledger of
 * ETH, ERC20 and collectible balances, nonces and history per address; it builds EIP-155 transaction
 * skeletons and checks and applies signed transactions (web3j decodes them and recovers the sender).
 * Every accepted transaction is mined at once in its own block.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.web3j.crypto.Hash;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.SignedRawTransaction;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

import java.math.BigInteger;
import java.security.SignatureException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Objects.requireNonNullElse;
import static stubs.server.StubServer.Fail;

final class Ledger {
    private static final String ZERO_ADDRESS = "0x0000000000000000000000000000000000000000";
    private static final String TRANSFER = "a9059cbb"; // transfer(address,uint256)
    /**
     * A token transfer's execution costs a flat 30000 gas here; on Ethereum it depends on the
     * contract's code and storage.
     */
    private static final BigInteger TOKEN_CALL_GAS = BigInteger.valueOf(30000);
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private final long chainId;
    private final BigInteger safelow, average, fastest;
    private final Map<String, JsonObject> erc20 = new HashMap<>(), nft = new HashMap<>();
    private final Map<String, BigInteger> eth = new HashMap<>();
    private final Map<String, Long> nonces = new HashMap<>();
    private final Map<String, Map<String, BigInteger>> tokens = new HashMap<>();
    private final Map<String, Map<String, TreeSet<BigInteger>>> items = new HashMap<>();
    private final List<Tx> txs = new ArrayList<>();

    private record Tx(Map<String, Object> json, Set<String> parties) {
    }

    Ledger(JsonObject data) {
        chainId = data.get("chain_id").getAsLong();
        JsonObject gas = data.getAsJsonObject("gas_price_wei");
        safelow = gas.get("safelow").getAsBigInteger();
        average = gas.get("average").getAsBigInteger();
        fastest = gas.get("fastest").getAsBigInteger();
        data.getAsJsonArray("erc20").forEach(e -> erc20.put(addr(str(e.getAsJsonObject(), "contract_address")), e.getAsJsonObject()));
        data.getAsJsonArray("collectibles").forEach(e -> nft.put(addr(str(e.getAsJsonObject(), "contract_address")), e.getAsJsonObject()));
    }

    // ---- wallet API

    synchronized Map<String, Object> balance(String address) {
        String hex = hex(eth(addr(address)));
        return map("confirmed_balance", hex, "unconfirmed_balance", hex);
    }

    /** Newest first; limit 10 and offset 20 give the 21st to 30th transaction. */
    synchronized Map<String, Object> history(String address, int limit, int offset) {
        String a = addr(address);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = txs.size() - 1, seen = 0; i >= 0 && page.size() < limit; i--) {
            if (txs.get(i).parties.contains(a) && seen++ >= offset) page.add(txs.get(i).json);
        }
        return map("transactions", page);
    }

    synchronized Map<String, Object> tokens(String address) {
        List<Object> list = new ArrayList<>();
        tokens.getOrDefault(addr(address), Map.of()).forEach((c, v) -> {
            if (v.signum() > 0) list.add(tokenJson(c, v));
        });
        return map("tokens", list);
    }

    synchronized JsonObject token(String address, String contract) {
        String c = addr(contract);
        if (!erc20.containsKey(c)) throw new Fail(404, "unknown_token", c);
        return tokenJson(c, tokenBalance(addr(address), c));
    }

    synchronized Map<String, Object> collectibles(String address) {
        List<Object> list = new ArrayList<>();
        items.getOrDefault(addr(address), Map.of()).keySet().forEach(c -> list.add(collectibleJson(addr(address), c)));
        return map("collectibles", list);
    }

    synchronized JsonObject collectible(String address, String contract) {
        if (!nft.containsKey(addr(contract))) throw new Fail(404, "unknown_collectible", contract);
        return collectibleJson(addr(address), addr(contract));
    }

    /**
     * Request {from, to, value (wei, hex or decimal, or "max"), contract_address?, data?, gas?, gas_price?, nonce?}.
     * With contract_address, value is a token amount and the skeleton is the ERC20 transfer call.
     */
    synchronized Map<String, Object> skeleton(JsonElement body) {
        JsonObject q = object(body);
        String from = addr(str(q, "from")), to = addr(str(q, "to")), contract = str(q, "contract_address");
        boolean max = "max".equals(str(q, "value"));
        BigInteger amount = max ? BigInteger.ZERO : num(str(q, "value"));
        if (amount == null) throw new Fail(400, "missing_parameter", "value is required");
        BigInteger gasPrice = requireNonNullElse(num(str(q, "gas_price")), average);
        BigInteger nonce = requireNonNullElse(num(str(q, "nonce")), BigInteger.valueOf(nonces.getOrDefault(from, 0L)));
        String txTo = to, data = str(q, "data") == null ? "0x" : Numeric.prependHexPrefix(str(q, "data"));
        BigInteger value = amount;
        if (contract != null) {
            txTo = addr(contract);
            if (!erc20.containsKey(txTo)) throw new Fail(400, "unknown_token", txTo);
            if (max) amount = tokenBalance(from, txTo);
            if (tokenBalance(from, txTo).compareTo(amount) < 0) throw new Fail(400, "insufficient_token_funds", "token balance too low");
            data = transferData(to, amount);
            value = BigInteger.ZERO;
        }
        BigInteger gas = requireNonNullElse(num(str(q, "gas")), cost(txTo, Numeric.hexStringToByteArray(data)));
        BigInteger fee = gas.multiply(gasPrice);
        if (max && contract == null) amount = value = eth(from).subtract(fee).max(BigInteger.ZERO);
        if (eth(from).compareTo(value.add(fee)) < 0) throw new Fail(400, "insufficient_funds", "balance below value + gas * gas_price");
        RawTransaction raw = RawTransaction.createTransaction(nonce, gasPrice, gas, txTo, value, data);
        return map("tx", Numeric.toHexString(TransactionEncoder.encode(raw, chainId)), "gas", hex(gas), "gas_price", hex(gasPrice),
                "gas_safelow", hex(safelow), "gas_average", hex(average), "gas_fastest", hex(fastest),
                "nonce", hex(nonce), "value", hex(amount));
    }

    /** Request {tx: signed RLP hex, signature}; answers {tx_hash}. */
    synchronized Map<String, Object> send(JsonElement body) {
        JsonObject q = object(body);
        String signed = str(q, "tx");
        if (signed == null) throw new Fail(400, "missing_parameter", "tx is required");
        RawTransaction raw;
        try {
            raw = TransactionDecoder.decode(signed);
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_transaction", "not a transaction RLP: " + e.getMessage());
        }
        if (!(raw instanceof SignedRawTransaction s) || Numeric.toBigInt(s.getSignatureData().getR()).signum() == 0) {
            throw new Fail(400, "invalid_signature", "transaction is not signed");
        }
        String from;
        try {
            from = s.getFrom().toLowerCase();
        } catch (SignatureException | RuntimeException e) {
            throw new Fail(400, "invalid_signature", "sender cannot be recovered");
        }
        if (s.getChainId() != null && s.getChainId() != chainId) throw new Fail(400, "invalid_chain_id", "chain id must be " + chainId);
        long expected = nonces.getOrDefault(from, 0L);
        // Only the exact next nonce is accepted; an Ethereum node's pool keeps a transaction with
        // a higher nonce waiting instead of refusing it.
        if (raw.getNonce().longValue() != expected) throw new Fail(400, "invalid_nonce", "nonce must be " + expected);
        // A transaction with no recipient is refused here, while Ethereum runs it as a contract
        // creation.
        if (raw.getTo() == null || raw.getTo().length() != 42) throw new Fail(400, "invalid_transaction", "contract creation is not supported");
        String to = raw.getTo().toLowerCase();
        byte[] data = Numeric.hexStringToByteArray(raw.getData() == null ? "0x" : raw.getData());
        BigInteger gasPrice = raw.getGasPrice(), limit = raw.getGasLimit();
        if (limit.compareTo(cost(ZERO_ADDRESS, data)) < 0) throw new Fail(400, "intrinsic_gas_too_low", "gas below intrinsic gas");
        if (eth(from).compareTo(raw.getValue().add(limit.multiply(gasPrice))) < 0) {
            throw new Fail(400, "insufficient_funds", "balance below value + gas * gas_price");
        }
        BigInteger used = cost(to, data);
        boolean ok = used.compareTo(limit) <= 0;
        String tokenTo = null;
        if (!ok) used = limit;
        else if (isTransfer(to, data)) {
            tokenTo = addr(Numeric.toHexStringWithPrefixZeroPadded(word(data, 4), 40));
            BigInteger amount = word(data, 36);
            ok = tokenBalance(from, to).compareTo(amount) >= 0;
            if (ok) {
                addToken(from, to, amount.negate());
                addToken(tokenTo, to, amount);
            }
        }
        if (ok) {
            addEth(from, raw.getValue().negate());
            addEth(to, raw.getValue());
        }
        addEth(from, used.multiply(gasPrice).negate());
        nonces.put(from, expected + 1);
        String hash = Numeric.toHexString(Hash.sha3(Numeric.hexStringToByteArray(signed)));
        record(hash, from, to, raw, used, ok, isTransfer(to, data) ? to : null, tokenTo);
        return map("tx_hash", hash);
    }

    // ---- admin

    synchronized Map<String, Object> fund(String address, BigInteger wei) {
        String a = addr(address);
        addEth(a, wei);
        mint(a, a, wei, "0x", null);
        return ledger(a);
    }

    synchronized Map<String, Object> fundToken(String address, String contract, BigInteger amount) {
        String a = addr(address), c = addr(contract);
        if (!erc20.containsKey(c)) throw new Fail(400, "unknown_token", c + " is not an ERC20 contract of the data file");
        addToken(a, c, amount);
        mint(a, c, BigInteger.ZERO, transferData(a, amount), c);
        return ledger(a);
    }

    synchronized Map<String, Object> giveCollectible(String address, String contract, BigInteger id) {
        String a = addr(address), c = addr(contract);
        if (!nft.containsKey(c)) throw new Fail(400, "unknown_collectible", c + " is not a collectible contract of the data file");
        items.values().forEach(owned -> owned.getOrDefault(c, new TreeSet<>()).remove(id));
        items.computeIfAbsent(a, k -> new TreeMap<>()).computeIfAbsent(c, k -> new TreeSet<>()).add(id);
        return ledger(a);
    }

    synchronized Map<String, Object> ledger(String address) {
        String a = addr(address);
        Map<String, Object> tokenMap = new TreeMap<>();
        tokens.getOrDefault(a, Map.of()).forEach((c, v) -> tokenMap.put(c, v.toString()));
        Map<String, Object> itemMap = new TreeMap<>();
        items.getOrDefault(a, Map.of()).forEach((c, ids) -> itemMap.put(c, ids.stream().map(BigInteger::toString).toList()));
        long count = txs.stream().filter(t -> t.parties.contains(a)).count();
        return map("address", a, "wei", eth(a).toString(), "nonce", nonces.getOrDefault(a, 0L), "tokens", tokenMap,
                "collectibles", itemMap, "transactions", count);
    }

    // ---- helpers

    private void mint(String a, String to, BigInteger value, String data, String contract) {
        RawTransaction raw = RawTransaction.createTransaction(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, to, value, data);
        String hash = Numeric.toHexString(Hash.sha3((to + txs.size() + Instant.now()).getBytes(UTF_8)));
        record(hash, ZERO_ADDRESS, to, raw, BigInteger.ZERO, true, contract, a);
    }

    private void record(String hash, String from, String to, RawTransaction raw, BigInteger used, boolean ok, String contract, String tokenTo) {
        Instant now = Instant.now();
        Map<String, Object> t = map("hash", hash, "from", from, "to", to, "nonce", hex(raw.getNonce()), "value", hex(raw.getValue()),
                "gas", hex(raw.getGasLimit()), "gas_price", hex(raw.getGasPrice()), "gasused", hex(used),
                "data", raw.getData() == null ? "0x" : Numeric.prependHexPrefix(raw.getData()),
                "status", "confirmed", "c_status", ok ? "0x1" : "0x0", "blocknumber", hex(BigInteger.valueOf(txs.size() + 1)),
                "timestamp", hex(BigInteger.valueOf(now.getEpochSecond())), "created_data", ISO.format(now), "confirmed_data", ISO.format(now));
        if (contract != null) t.put("contract_address", contract);
        Set<String> parties = new TreeSet<>(List.of(from, to));
        if (tokenTo != null) parties.add(tokenTo);
        txs.add(new Tx(t, parties));
    }

    private static String transferData(String to, BigInteger amount) {
        return "0x" + TRANSFER + Numeric.toHexStringNoPrefixZeroPadded(Numeric.toBigInt(to), 64) + Numeric.toHexStringNoPrefixZeroPadded(amount, 64);
    }

    private boolean isTransfer(String to, byte[] data) {
        return erc20.containsKey(to) && data.length == 68 && Numeric.toHexStringNoPrefix(Arrays.copyOf(data, 4)).equals(TRANSFER);
    }

    /** Gas a call uses: 21000 + calldata (4 per zero byte, 16 per other) + the token transfer's execution. */
    private BigInteger cost(String to, byte[] data) {
        long gas = 21000;
        for (byte b : data) gas += b == 0 ? 4 : 16;
        return BigInteger.valueOf(gas).add(isTransfer(to, data) ? TOKEN_CALL_GAS : BigInteger.ZERO);
    }

    private JsonObject tokenJson(String contract, BigInteger value) {
        JsonObject m = erc20.get(contract).deepCopy();
        m.addProperty("value", hex(value));
        return m;
    }

    private JsonObject collectibleJson(String address, String contract) {
        JsonObject m = nft.get(contract).deepCopy();
        Set<BigInteger> ids = items.getOrDefault(address, Map.of()).getOrDefault(contract, new TreeSet<>());
        m.addProperty("value", hex(BigInteger.valueOf(ids.size())));
        m.add("tokens", StubServer.GSON.toJsonTree(ids.stream().map(id -> map("token_id", id.toString())).toList()));
        return m;
    }

    private BigInteger eth(String a) { return eth.getOrDefault(a, BigInteger.ZERO); }

    private void addEth(String a, BigInteger v) { eth.put(a, eth(a).add(v)); }

    private BigInteger tokenBalance(String a, String c) { return tokens.getOrDefault(a, Map.of()).getOrDefault(c, BigInteger.ZERO); }

    private void addToken(String a, String c, BigInteger v) { tokens.computeIfAbsent(a, k -> new TreeMap<>()).put(c, tokenBalance(a, c).add(v)); }

    private static BigInteger word(byte[] data, int from) { return new BigInteger(1, Arrays.copyOfRange(data, from, from + 32)); }

    static String addr(String a) {
        if (a == null || !a.matches("0[xX][0-9a-fA-F]{40}")) throw new Fail(400, "invalid_address", "not an address: " + a);
        return a.toLowerCase();
    }

    /** Parses "0x.." as hex and anything else as decimal; null for null or empty. */
    static BigInteger num(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return s.startsWith("0x") || s.startsWith("0X") ? Numeric.toBigInt(s) : new BigInteger(s);
        } catch (RuntimeException e) {
            throw new Fail(400, "invalid_number", "not a number: " + s);
        }
    }

    private static JsonObject object(JsonElement e) {
        if (!e.isJsonObject()) throw new Fail(400, "invalid_body", "a JSON object is required");
        return e.getAsJsonObject();
    }

    private static String str(JsonObject q, String k) {
        JsonElement e = q.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String hex(BigInteger v) { return Numeric.toHexStringWithPrefix(v); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
