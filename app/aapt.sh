set -e
cd "$(dirname "$0")"
T=target; A=../android-libs/target/aars; mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
args=(); pkgs=()
for d in $A/*/; do
  if [ -d "$d/res" ]; then args+=(-S "$d/res"); pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.blockchain.dapp.browser\n' "$PWD/$T/resources.ap_" "$PWD/../src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
