#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies left in target/aar: its classes (and libs/*.jar) go
# into target/classes, its res/ and manifest stay in target/aars/<name> for aapt.
set -euo pipefail
cd target
rm -rf aars && mkdir -p aars classes
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "aars/$name"
  for jar in "aars/$name/classes.jar" aars/"$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d classes
  done
  if [ -d "aars/$name/res" ]; then
    # Debian's aapt wants <item type="id"> and no format on android: attrs.
    find "aars/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  fi
done
