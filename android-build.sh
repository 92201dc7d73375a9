#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that copy-dependencies left in target/aars,
# puts their classes into target/classes, has Debian's aapt make R (the app's and each library's
# with resources) and the resource apk that Robolectric loads, and makes the self-signed
# certificate of the profile API stand-in (stubs/) and the trust store that the app's JVM uses.
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r
res=() pkgs=()
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qqo "$d/classes.jar" -d $t/classes; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

if [ ! -f $t/truststore.p12 ]; then
  keytool -genkeypair -alias profile-api -keyalg RSA -keysize 2048 -validity 3650 -dname CN=profile-api.example \
    -ext san=dns:profile-api.example -keystore $t/profile-api.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias profile-api -keystore $t/profile-api.p12 -storepass changeit -file $t/profile-api.cer
  keytool -importcert -noprompt -alias profile-api -file $t/profile-api.cer -keystore $t/truststore.p12 \
    -storetype PKCS12 -storepass changeit
fi
