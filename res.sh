#!/bin/sh
# Unpacks the AARs Maven hands over, puts their classes on the classpath and makes R with Debian's aapt.
set -e
cd target
mkdir -p aar classes r
S= P=
for a in "$@"; do
  d=aar/$(basename "$a" .aar)
  rm -rf "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    find "$d/res" -name '*.xml' -exec sed -i 's/<id /<item type="id" /' {} +
    S="$S -S $d/res"
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J r --extra-packages com.jalnomex.library$P -F app.apk
javac -nowarn -d classes $(find r -name R.java)
