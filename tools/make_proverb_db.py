#!/usr/bin/env python3
"""Makes src/main/assets/PSProverb_Common.db: table main as PSProverbDBHelper creates it, user_version 1."""
import json, os, sqlite3, sys

PROVERBS = [  # raw, author, source, lan, local_ver, tags
    ("Every cloud has a silver lining.", "", "English proverb", "en-US", "每朵乌云都镶着银边。", ["Sky", "Gray", "White"]),
    ("Still waters run deep.", "", "English proverb", "en-US", "静水流深。", ["Water", "Blue"]),
    ("Red sky at night, sailor's delight.", "", "English proverb", "en-US", "晚霞红，水手乐。", ["Sunset", "Red", "Orange", "Sky"]),
    ("The grass is always greener on the other side of the fence.", "", "English proverb", "en-US", "这山望着那山高。", ["Green", "Nature"]),
    ("Rome wasn't built in a day.", "", "English proverb", "en-US", "罗马不是一天建成的。", ["General"]),
    ("Make hay while the sun shines.", "", "English proverb", "en-US", "趁热打铁。", ["Yellow", "Sky"]),
    ("Après la pluie, le beau temps.", "", "Proverbe français", "fr-FR", "雨过天晴。", ["General", "Sky", "Blue"]),
    ("Petit à petit, l'oiseau fait son nid.", "", "Proverbe français", "fr-FR", "积少成多。", ["General", "Nature"]),
    ("La nuit porte conseil.", "", "Proverbe français", "fr-FR", "一夜深思出良策。", ["Night", "Black"]),
    ("花より団子", "", "ことわざ", "ja-JP", "舍华求实。", ["Pink", "Nature"]),
    ("石の上にも三年", "", "ことわざ", "ja-JP", "功到自然成。", ["General", "Gray"]),
    ("井の中の蛙大海を知らず", "", "ことわざ", "ja-JP", "井底之蛙，不知大海。", ["Water", "Blue"]),
    ("雪は豊年の瑞", "", "ことわざ", "ja-JP", "瑞雪兆丰年。", ["White"]),
]

path = sys.argv[1] if len(sys.argv) > 1 else "src/main/assets/PSProverb_Common.db"
if os.path.exists(path):
    os.remove(path)
db = sqlite3.connect(path)
db.execute("CREATE TABLE main (raw TEXT PRIMARY KEY,author TEXT,source TEXT,lan TEXT,local_ver TEXT,tags TEXT);")
db.executemany("INSERT INTO main VALUES (?,?,?,?,?,?)",
               [p[:5] + (json.dumps({"tags": p[5]}, ensure_ascii=False),) for p in PROVERBS])
db.execute("PRAGMA user_version = 1")
db.commit()
db.close()
