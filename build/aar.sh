#!/bin/sh
# Puts the AARs that Maven copied to target/aars into the build: their classes into
# target/classes, their resources (rewritten where Debian's aapt v1 can't read them) beside
# src/main/res into R.java files and target/app.ap_, and Robolectric's test_config.properties.
set -e
T=$(realpath --relative-to=. "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=""
ress=""
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-res/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ build/aar.sh -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$OLDPWD/$aar" classes.jar AndroidManifest.xml 'res/*' 'libs/*.jar' 2>/dev/null || true)
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/classes -x "META-INF/*" >/dev/null 2>&1 || true
    # Jars an AAR bundles (emoji2's repackaged flatbuffers) go in beside its classes.
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/*" >/dev/null 2>&1 || true; done
    # Kotlin finds top-level functions (viewModels, updatePadding...) through the module files.
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d $T/classes >/dev/null 2>&1 || true
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' \
        -e '/<macro /d' \
        -e 's#android:lStar="[^"]*"##g' \
        -e '/<declare-styleable/,/<\/declare-styleable>/ s#(<attr name="android:[A-Za-z]+") format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
      find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then ress="$ress -S $dir/res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
# The photo-picker contracts of activity 1.8.0 over activity 1.2.4's (same contract base class).
if [ -f $T/aar-parts/activity-1.8.0.aar ]; then
  unzip -p $T/aar-parts/activity-1.8.0.aar classes.jar > $T/aar-parts/activity-1.8.0.jar
  unzip -qo $T/aar-parts/activity-1.8.0.jar 'androidx/activity/result/PickVisualMediaRequest*' \
    'androidx/activity/result/contract/ActivityResultContracts*' 'META-INF/activity_release.kotlin_module' -d $T/classes
fi
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $ress $assets -I $FW \
  --extra-packages "${pkgs#:}" -J $T/generated-sources/r -F $T/app.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.pack.deeply.words
P
