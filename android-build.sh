#!/usr/bin/env bash
# Maven runs this at generate-sources. It unpacks the Android libraries that Maven copied to
# target/android-libs, compiles the app's resources with theirs through Debian's aapt (R.java and
# target/resources.ap_, which Robolectric loads) and puts the libraries' classes on the class path.
set -euo pipefail
libs=target/android-libs
out=target/unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=(-S src/main/res)
packages=()
for f in "$libs"/*.aar "$libs"/*.apklib; do
  name=$(basename "${f%.*}")
  unzip -q -o "$f" -d "$out/$name"
  case "$name" in
    monitor|espresso-idling-resource) classes=target/test-classes ;;  # brought by Robolectric
    library) classes=target/classes; rm -f "$out/$name"/libs/*.jar ;;  # the apklib's old support-v4 copy
    *) classes=target/classes ;;
  esac
  for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
  done
  [ "$classes" = target/classes ] || continue
  if [ -n "$(ls -A "$out/$name/res" 2>/dev/null)" ]; then
    res+=(-S "$out/$name/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/$name/AndroidManifest.xml" | head -n 1)")
  fi
done
# IcsLinearLayout's private method clashes with a hidden protected one of android-all's LinearLayout.
sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' \
  "$out/library/src/com/viewpagerindicator/IcsLinearLayout.java"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
