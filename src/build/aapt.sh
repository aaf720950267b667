#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res to aapt) and
# compiles the app's resources with Debian's aapt: R classes to target/generated-sources/r and the
# resource table to target/resources.ap_, which Robolectric loads.
set -e
base="$1"
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/generated-sources/r"
res=""
pkgs=""
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-x/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes" -x 'META-INF/*' >/dev/null 2>&1 || true
  # Kotlin finds an AAR's top-level functions (viewModelScope, lifecycleScope) through its .kotlin_module
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$t/classes" >/dev/null 2>&1 || true
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # Debian's aapt rejects <id name=".."/> in values
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
# the UI kit packages whose code uses an R of their own
pkgs="$pkgs:com.torviria.widget.selection:com.torviria.widget.listitem:com.torviria.widget.blank:com.vivo.privacycompliance:com.torviria.widget.dialog:com.torviria.widget.popup:com.torviria.core:com.torviria.widget.toolbar:com.torviria.widget.sheet:androidx.preference:com.vivo.tipshelper:com.torviria.widget.scrollbar:com.torviria.widget.components.switches:com.torviria.widget.vclickdrawable:com.torviria.widget.vgearseekbar:com.torviria.widget.button:com.torviria.widget.responsive"
pkgs=${pkgs#:}
# AARs that only the tests use (androidx.test under Robolectric): classes only
mkdir -p "$t/test-classes"
for aar in "$t"/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$t/aar/$(basename "$aar")" ] || continue
  d="$t/aar-x/test-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/test-classes" -x 'META-INF/*'
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res $assets \
  -I "$fw" ${pkgs:+--extra-packages "$pkgs"} \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
