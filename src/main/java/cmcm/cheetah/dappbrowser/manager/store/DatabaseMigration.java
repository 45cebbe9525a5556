package cmcm.cheetah.dappbrowser.manager.store;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * Steps fall through, so a version-0 database runs all three and ends at version 3, the version
 * set in BrowserManagers.
 */
public class DatabaseMigration implements RealmMigration {
	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

		// Each step upgrades the schema by one version.
		RealmSchema schema = realm.i();
		if(oldVersion == 0){
			schema.a("User")
					.a("phone", String.class)
					.a("itc", String.class);
			oldVersion++;
		}
		if(oldVersion == 1){
			// Classes are created only when absent, so a database that already has them just moves
			// on to the next version.
			if(schema.a("DappUrl") == null) {
				schema.b("DappUrl")
						.a("web_history_url", String.class)
						.a("timeStamp", long.class);
			}
			if(schema.a("TransactionItem") == null) {
				schema.b("TransactionItem")
						.a("hash", String.class)
						.a("to", String.class)
						.a("from", String.class)
						.a("nonce",String.class)
						.a("value", String.class)
						.a("gas", String.class)
						.a("gas_price", String.class)
						.a("gasused", String.class)
						.a("created_data", String.class)
						.a("confirmed_data",String.class)
						.a("status", String.class)
						.a("data",String.class)
						.a("c_status",String.class)
						.a("timestamp",String.class)
						.a("blocknumber",String.class)
						.a("type",int.class)
				.a("transactionType",int.class);
			}
			oldVersion++;
		}
		if(oldVersion == 2){
			schema.a("TransactionItem")
					.a("contract_address", String.class);
					oldVersion++;
		}
	}

	/**
	 * All instances compare equal, so configurations built with separate DatabaseMigration objects
	 * are equal too.
	 */
	@Override
	public int hashCode() {

		return DatabaseMigration.class.hashCode();
	}

	@Override
	public boolean equals(Object o) {

		return o != null
			&& o instanceof DatabaseMigration;
	}
}
