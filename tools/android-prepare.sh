#!/usr/bin/env bash
# Makes what Android's build tools would: unpacks the AARs' classes into target/classes, generates R
# with Debian's aapt (the app's and the AARs' resources) and packs the resource APK that Robolectric
# reads through com/android/tools/test_config.properties, and the AWS stand-in's certificate.
set -euo pipefail
target=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
apk="$(cd "$target" && pwd)/picsay-resources.apk"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$apk"
echo "android_resource_apk=$apk" > "$target/test-classes/com/android/tools/test_config.properties"
# The AWS stand-in's certificate for localhost, which the test JVM also trusts (see pom.xml).
[ -f "$target/standin.p12" ] || keytool -genkeypair -keyalg RSA -keysize 2048 -validity 3650 -alias standin \
  -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 \
  -keystore "$target/standin.p12" -storepass standin -keypass standin
