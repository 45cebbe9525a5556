/*
 * Upgrades the stored Realm schema to version 3, the version set in BrowserManagers. Each step
 * adds the fields or tables for one version and then bumps oldVersion, so a store at version 0
 * runs all three steps in one call.
 */
package cmcm.cheetah.dappbrowser.manager.store;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class DatabaseMigration implements RealmMigration {
	@Override
	public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {

		// Each step upgrades the schema by one version.
		RealmSchema schema = realm.getSchema();
		if(oldVersion == 0){
			// Version 0 to 1: User gains phone and itc.
			schema.get("User")
					.addField("phone", String.class)
					.addField("itc", String.class);
			oldVersion++;
		}
		if(oldVersion == 1){
			// Tables are created only when absent, so a store that already has them does not fail
			// here.
			if(schema.get("DappUrl") == null) {
				schema.create("DappUrl")
						.addField("web_history_url", String.class)
						.addField("timeStamp", long.class);
			}
			if(schema.get("TransactionItem") == null) {
				schema.create("TransactionItem")
						.addField("hash", String.class)
						.addField("to", String.class)
						.addField("from", String.class)
						.addField("nonce", String.class)
						.addField("value", String.class)
						.addField("gas", String.class)
						.addField("gas_price", String.class)
						.addField("gasused", String.class)
						.addField("created_data", String.class)
						.addField("confirmed_data", String.class)
						.addField("status", String.class)
						.addField("data", String.class)
						.addField("c_status", String.class)
						.addField("timestamp", String.class)
						.addField("blocknumber", String.class)
						.addField("type", int.class)
				.addField("transactionType", int.class);
			}
			oldVersion++;
		}
		if(oldVersion == 2){
			// Version 2 to 3: TransactionItem gains contract_address.
			schema.get("TransactionItem")
					.addField("contract_address", String.class);
					oldVersion++;
		}
	}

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
