#!/usr/bin/env bash
# Start: builds the app, starts the server stand-in, lets Robolectric create BaseApplication and the
# launcher, walks launcher -> walkthrough -> start -> main screen (StartHarness), prints what each
# screen shows and saves the main screen to app/target/screen.png.
set -e
cd "$(dirname "$0")"
mvn -q -B install -DskipTests
mvn -q -B -pl app surefire:test -Dtest=StartHarness -Dsurefire.failIfNoSpecifiedTests=false
cat app/target/screen.txt
echo "Screen saved to app/target/screen.png"
