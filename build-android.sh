#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved onto the class path and generates R with aapt.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/aapt $t/aars
res=() pkgs=() seen=" "
for scope in main test; do
  [ $scope = main ] && out=$t/classes || out=$t/test-classes
  IFS=: read -ra aars < <(cat $t/aars-$scope.txt; echo)
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] && [[ "$seen" != *" $aar "* ]] || continue
    seen="$seen$aar "
    d=$t/aars/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g'
      res+=(-S "$d/res")
    fi
    [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/aapt -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.elvinex.attendance.ucheckplusprof
EOF
