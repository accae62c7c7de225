/*
 * Reads and writes body measurement rows in the SQLite table t_scale_data and grades one
 * measurement against reference bands. Every BodyInfo built or saved here goes through
 * roundValues, so stored and returned float measurements carry one decimal place. getBodyInfo
 * loads a user's rows newest first. The day-window queries consume that list from its head while
 * walking calendar days backwards, and most of them then reverse their output to oldest first. The
 * isModify column is set to 1 by saveBodyInfo and markAllModified and to 0 by saveBodyInfoFromNet
 * and setBodyinfoIsModify; getNewBodyInfo returns the rows still at 1.
 */
package com.belrevex.scale.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.date.NumberUtils;
import com.belrevex.scale.date.ScaleKeys;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.bodyinfo.BodyInfoDao;
import com.belrevex.scale.model.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every query goes through the database handed to the constructor, which the superclass keeps as
 * the inherited database field. Only saveIfNotExist is synchronized.
 */
public class BodyInfoDaoImpl extends BaseDao implements BodyInfoDao {
    /**
     * Values written to the isModify column: rows at 1 are returned by getNewBodyInfo and rows at
     * 0 are not. Both are plain static ints, so each insert or update uses whatever value they
     * hold at call time.
     */
    public static int MODIFIED_FLAG_CLEAR = 0;
    public static int MODIFIED_FLAG_SET = 1;

    public BodyInfoDaoImpl(SQLiteDatabase database) {
        super(database);
    }

    /**
     * Rounds the seven float measurements to one decimal place on the given object itself and
     * returns that same object. Calorie is an int and is left as is. A null argument comes back as
     * null, which getLastBodyInfo relies on when the user has no row.
     */
    private BodyInfo roundValues(BodyInfo item) {
        if (item != null) {
            item.setWeight(NumberUtils.roundFloat(item.getWeight(), 1));
            item.setFatContent(NumberUtils.roundFloat(item.getFatContent(), 1));
            item.setWaterContent(NumberUtils.roundFloat(item.getWaterContent(), 1));
            item.setBoneContent(NumberUtils.roundFloat(item.getBoneContent(), 1));
            item.setMuscleContent(NumberUtils.roundFloat(item.getMuscleContent(), 1));
            item.setVisceralFatContent(NumberUtils.roundFloat(item.getVisceralFatContent(), 1));
            item.setBmi(NumberUtils.roundFloat(item.getBmi(), 1));
        }
        return item;
    }

    /**
     * True when at least one row matches both the user id and the exact millisecond time;
     * saveIfNotExist treats this pair as the identity of a measurement. The column is written
     * userid here and userId elsewhere, which SQLite reads as the same column because identifiers
     * are case-insensitive. The cursor is closed in finally, so it is released even if moveToNext
     * throws.
     */
    private boolean hasRecord(int userId, long time) {
        Cursor cursor = null;
        try {
            cursor = database.query("t_scale_data", null, "userid=? and time = ?", new String[]{String.valueOf(userId), String.valueOf(time)}, null, null, null);
            return cursor.moveToNext();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the row the cursor currently points at onto a new BodyInfo by column name, then rounds
     * it. It never moves the cursor, so getNewBodyInfo calls moveToNext before each call.
     */
    public BodyInfo readBodyInfo(Cursor cursor) {
        BodyInfo info = new BodyInfo();
        info.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
        info.setIsModify(cursor.getInt(cursor.getColumnIndex("isModify")));
        info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        info.setDeviceIdentifier(cursor.getString(cursor.getColumnIndex("deviceIdentifier")));
        info.setDeviceName(cursor.getString(cursor.getColumnIndex("deviceName")));
        info.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
        info.setFatContent(cursor.getFloat(cursor.getColumnIndex("fatContent")));
        info.setWaterContent(cursor.getFloat(cursor.getColumnIndex("waterContent")));
        info.setBoneContent(cursor.getFloat(cursor.getColumnIndex("boneContent")));
        info.setMuscleContent(cursor.getFloat(cursor.getColumnIndex("muscleContent")));
        info.setVisceralFatContent(cursor.getFloat(cursor.getColumnIndex("visceralFatContent")));
        info.setCalorie(cursor.getInt(cursor.getColumnIndex("calorie")));
        info.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
        return roundValues(info);
    }

    /**
     * Builds one AnalysisBodyResult per key from ScaleKeys, in that order, and adds each one
     * before filling it, so a key matching no branch still yields an empty entry. Each filled
     * entry carries the value, a ratio (value divided by that key's maxRange, capped at 1), the
     * band bounds minRatio and maxRatio, and a level: 0 when the value is zero or negative, -1
     * below the band, 100 inside it with both bounds inclusive, and 1 or more above it.
     */
    @Override
    public List<AnalysisBodyResult> analysisBodyInfo(User user, BodyInfo bodyInfo) {
        // Capacity 8 is only a starting size; the list grows to one entry per key whatever the key
        // count.
        List<AnalysisBodyResult> results = new ArrayList<AnalysisBodyResult>(8);
        // Age as a whole number from the birthday; it picks the fat band and the calorie
        // coefficient.
        int age = DateUtils.getAge(user.getBirthday());
        float hight = user.getHeight();
        float weight = bodyInfo.getWeight();
        int sex = user.getSex();
        // idealWeight is assigned only in the WEIGHT branch and is read again in the CALORIE
        // branch. CALORIE therefore gets a non-zero target only if WEIGHT comes before it in the
        // key list; otherwise idealCalorie and its band stay 0.
        float idealWeight = 0;
        // The keys are copied into an array before the loop, and their order decides the order of
        // the results.
        String[] scaleKeys = ScaleKeys.getScaleKeys().toArray(new String[0]);
        for (String key : scaleKeys) {
            AnalysisBodyResult item;
            item = new AnalysisBodyResult();
            results.add(item);
            if (key.equals("WEIGHT")) {
                item.setType("weight");
                if (sex == 1) { // 男
                    // Target weight from height. For height 170, sex 1 gives 0.7 × 90 = 63, and
                    // any other sex value gives 0.6 × 100 = 60.
                    idealWeight = 0.7f * (hight - 80);
                } else {
                    idealWeight = 0.6f * (hight - 70);
                }
                // The ratio scales weight against 180, the same value set as maxRange; weight 72
                // gives 0.4, and anything from 180 up gives 1.
                float ratio = weight / 180;
                if (ratio > 1)
                    ratio = 1;
                item.setCurrentValue(weight);
                item.setRatio(ratio);
                // The band is ±10% around the target. Target 63 gives 56.7 to 69.3, so weight 72
                // lands at level 1 and weight 55 at -1.
                item.setMinRatio(0.9f * idealWeight);
                item.setMaxRatio(1.1f * idealWeight);
                item.setMaxRange(180);
                // A weight of 0 or less counts as no data and gets level 0 before any band test
                // runs.
                if (0 >= weight) { //无数据的情况
                    item.setLevel(0);
                } else if (weight > idealWeight * 1.1) {
                    item.setLevel(1);
                } else if (weight < idealWeight * 0.9) {
                    item.setLevel(-1);
                } else {
                    item.setLevel(100);
                }
            } else if (key.equals("FAT")) {
                item.setType("fatContent");
                // Fat bands depend on sex and on three age brackets: under 40, 40 to 59, and 60 or
                // more.
                float fat = bodyInfo.getFatContent();
                float ratio = fat / 80;
                if (ratio > 1)
                    ratio = 1;
                item.setCurrentValue(fat);
                item.setRatio(ratio);
                item.setMaxRange(80);
                if (sex == 1) { // 男
                    if (age < 40) {
                        item.setMinRatio(11f);
                        item.setMaxRatio(17f);
                        if (0 >= fat) { //无数据的情况
                            item.setLevel(0);
                        } else if (fat > 17) {
                            // Above the band the level climbs in steps set 5 and 10 points above
                            // the band's top, and each later test overwrites the earlier level.
                            // For sex 1 under 40, fat 24 passes 17 and 22 but not 27 and ends at
                            // level 2, while fat 28 ends at 3.
                            item.setLevel(1);  // 轻度肥胖

                            if (fat > 22) {
                                item.setLevel(2); // 中度肥胖
                            }
                            if (fat > 27) {
                                item.setLevel(3);  // 重度肥胖
                            }
                        } else if (fat < 11) {
                            // A value exactly on a bound, such as 11 or 17, falls through to level
                            // 100.
                            item.setLevel(-1);  // 皮下脂肪不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else if (age < 60) { //年龄在40 - 60岁之间
                        item.setMinRatio(12f);
                        item.setMaxRatio(18f);
                        if (0 >= fat) { //无数据的情况
                            item.setLevel(0);
                        } else if (fat > 18) {
                            item.setLevel(1);  // 轻度肥胖

                            if (fat > 23) {
                                item.setLevel(2); // 中度肥胖
                            }
                            if (fat > 28) {
                                item.setLevel(3);  // 重度肥胖
                            }
                        } else if (fat < 12) {
                            item.setLevel(-1);  // 皮下脂肪不足
                        } else {
                            item.setLevel(100);  // 标准
                        }

                    } else { // 年龄大于60岁
                        // Reached for age 60 and above, including 60 itself, because the previous
                        // test is age < 60.
                        item.setMinRatio(14f);
                        item.setMaxRatio(20f);
                        if (0 >= fat) { //无数据的情况
                            item.setLevel(0);
                        } else if (fat > 20) {
                            item.setLevel(1);  // 轻度肥胖

                            if (fat > 25) {
                                item.setLevel(2); // 中度肥胖
                            }
                            if (fat > 30) {
                                item.setLevel(3);  // 重度肥胖
                            }
                        } else if (fat < 14) {
                            item.setLevel(-1);  // 皮下脂肪不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    }
                } else {
                    // Any sex value other than 1 uses these bands. Their upper steps sit 7 and 12
                    // above the band's top, so under age 40 fat 36 passes 28 and 35 but not 40 and
                    // gives level 2.
                    if (age < 40) { // 年龄小于40
                        item.setMinRatio(21f);
                        item.setMaxRatio(28f);
                        if (0 >= fat) { //无数据的情况
                            item.setLevel(0);
                        } else if (fat > 28) {
                            item.setLevel(1);  // 轻度肥胖

                            if (fat > 35) {
                                item.setLevel(2); // 中度肥胖
                            }
                            if (fat > 40) {
                                item.setLevel(3);  // 重度肥胖
                            }
                        } else if (fat < 21) {
                            item.setLevel(-1);  // 皮下脂肪不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else if (age < 60) { // 年龄在40~60岁之间
                        item.setMinRatio(22f);
                        item.setMaxRatio(29f);
                        if (0 >= fat) { //无数据的情况
                            item.setLevel(0);
                        } else if (fat > 29) {
                            item.setLevel(1);  // 轻度肥胖

                            if (fat > 36) {
                                item.setLevel(2); // 中度肥胖
                            }
                            if (fat > 41) {
                                item.setLevel(3);  // 重度肥胖
                            }
                        } else if (fat < 22) {
                            item.setLevel(-1);  // 皮下脂肪不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else { // 年龄大于60岁
                        item.setMinRatio(23f);
                        item.setMaxRatio(30f);
                        if (0 >= fat) { //无数据的情况
                            item.setLevel(0);
                        } else if (fat > 30) {
                            item.setLevel(1);  // 轻度肥胖

                            if (fat > 37) {
                                item.setLevel(2); // 中度肥胖
                            }
                            if (fat > 42) {
                                item.setLevel(3);  // 重度肥胖
                            }
                        } else if (fat < 23) {
                            item.setLevel(-1);  // 皮下脂肪不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    }
                }

            } else if (key.equals("WATER")) {
                item.setType("waterContent");
                float water = bodyInfo.getWaterContent();

                // Water uses one band per sex with no age dependence, and its ratio is water over
                // 80. Both bounds are inclusive, so water 55 or 65 with sex 1 is level 100.
                float ratio = water / 80;
                if (ratio > 1)
                    ratio = 1;
                item.setCurrentValue(water);
                item.setRatio(ratio);
                item.setMaxRange(80);
                if (sex == 1) { //男
                    item.setMinRatio(55f);
                    item.setMaxRatio(65f);
                    if (0 >= water) { //无数据的情况
                        item.setLevel(0);
                    } else if (water > 65) {
                        item.setLevel(1);  // 过度水份
                    } else if (water < 55) {
                        item.setLevel(-1);  // 水份不足
                    } else {
                        item.setLevel(100);  // 标准
                    }
                } else {  // 女
                    // For other sex values the band is 45 to 60, so water 62 gives level 1 and
                    // 44.9 gives -1.
                    item.setMinRatio(45f);
                    item.setMaxRatio(60f);
                    if (0 >= water) { //无数据的情况
                        item.setLevel(0);
                    } else if (water > 60) {
                        item.setLevel(1);  // 过度水份
                    } else if (water < 45) {
                        item.setLevel(-1);  // 水份不足
                    } else {
                        item.setLevel(100);  // 标准
                    }
                }
            } else if (key.equals("BONE")) {
                item.setType("boneContent");
                // Bone bands are chosen by the body weight in this same BodyInfo, not by height or
                // age. Each bracket includes its lower edge, so weight 60 with sex 1 uses 2.4 to
                // 3.4.
                float bone = bodyInfo.getBoneContent();
                if (sex == 1) { // 男
                    if (weight < 60) { // 小于60
                        item.setMinRatio(2.0f);
                        item.setMaxRatio(3.0f);
                        if (0 >= bone) { //无数据的情况
                            item.setLevel(0);
                        } else if (bone > 3.0) {
                            item.setLevel(1);  // 骨量超标
                        } else if (bone < 2.0) {
                            item.setLevel(-1);  // 骨量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else if (weight < 75) { // 60~75之间
                        item.setMinRatio(2.4f);
                        item.setMaxRatio(3.4f);
                        if (0 >= bone) { //无数据的情况
                            item.setLevel(0);
                        } else if (bone > 3.4) {
                            item.setLevel(1);  // 骨量超标
                        } else if (bone < 2.4) {
                            item.setLevel(-1);  // 骨量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }

                    } else { // 大于75
                        item.setMinRatio(2.7f);
                        item.setMaxRatio(3.7f);
                        if (0 >= bone) { //无数据的情况
                            item.setLevel(0);
                        } else if (bone > 3.7) {
                            item.setLevel(1);  // 骨量超标
                        } else if (bone < 2.7) {
                            item.setLevel(-1);  // 骨量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    }
                } else {  // 女
                    // For other sex values the weight brackets are under 45, 45 to under 60, and
                    // 60 or more.
                    if (weight < 45) { // 小于45
                        item.setMinRatio(1.5f);
                        item.setMaxRatio(2.1f);
                        if (0 >= bone) { //无数据的情况
                            item.setLevel(0);
                        } else if (bone > 2.1) {
                            item.setLevel(1);  // 骨量超标
                        } else if (bone < 1.5) {
                            item.setLevel(-1);  // 骨量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else if (weight < 60) { // 45~60之间
                        item.setMinRatio(1.9f);
                        item.setMaxRatio(2.5f);
                        if (0 >= bone) { //无数据的情况
                            item.setLevel(0);
                        } else if (bone > 2.5) {
                            item.setLevel(1);  // 骨量超标
                        } else if (bone < 1.9) {
                            item.setLevel(-1);  // 骨量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else { // 大于60
                        item.setMinRatio(2.2f);
                        item.setMaxRatio(2.8f);
                        if (0 >= bone) { //无数据的情况
                            item.setLevel(0);
                        } else if (bone > 2.8) {
                            item.setLevel(1);  // 骨量超标
                        } else if (bone < 2.2) {
                            item.setLevel(-1);  // 骨量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    }
                }
                // Unlike the other keys, ratio and maxRange are set after the level here; no level
                // test reads them, so the outcome is the same. Bone 2.5 gives ratio 0.25.
                float ratio = bone / 10;
                if (ratio > 1)
                    ratio = 1;
                item.setRatio(ratio);
                item.setMaxRange(10);

                item.setCurrentValue(bone);
            } else if (key.equals("MUSCLE")) {
                item.setType("muscleContent");
                // Muscle bands are chosen by the user's height rather than by weight or age, and
                // the ratio is muscle over 150.
                float muscle = bodyInfo.getMuscleContent();
                float ratio = muscle / 150;
                if (ratio > 1)
                    ratio = 1;
                item.setRatio(ratio);
                item.setMaxRange(150);
                item.setCurrentValue(muscle);
                if (sex == 1) {  //男
                    // Height brackets for sex 1 are under 160, 160 to under 170, and 170 or more,
                    // so a height of exactly 170 uses 49.4 to 59.4.
                    if (hight < 160) { // 小于160
                        item.setMinRatio(38.5f);
                        item.setMaxRatio(46.5f);
                        if (0 >= muscle) { //无数据的情况
                            item.setLevel(0);
                        } else if (muscle > 46.5) {
                            item.setLevel(1);  // 肌肉多
                        } else if (muscle < 38.5) {
                            item.setLevel(-1);  // 肌肉量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else if (hight < 170) { // 160~170之间
                        item.setMinRatio(44.0f);
                        item.setMaxRatio(52.4f);
                        if (0 >= muscle) { //无数据的情况
                            item.setLevel(0);
                        } else if (muscle > 52.4) {
                            item.setLevel(1);  // 肌肉多
                        } else if (muscle < 44.0f) {
                            item.setLevel(-1);  // 肌肉量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else { // 大于170
                        item.setMinRatio(49.4f);
                        item.setMaxRatio(59.4f);
                        if (0 >= muscle) { //无数据的情况
                            item.setLevel(0);
                        } else if (muscle > 59.4) {
                            item.setLevel(1);  // 肌肉多
                        } else if (muscle < 49.4) {
                            item.setLevel(-1);  // 肌肉量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    }
                } else {  // 女
                    // Other sex values use the brackets under 150, 150 to under 160, and 160 or
                    // more.
                    if (hight < 150) { // 小于150
                        item.setMinRatio(29.1f);
                        item.setMaxRatio(34.7f);
                        if (0 >= muscle) { //无数据的情况
                            item.setLevel(0);
                        } else if (muscle > 34.7) {
                            item.setLevel(1);  // 肌肉多
                        } else if (muscle < 29.1) {
                            item.setLevel(-1);  // 肌肉量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else if (hight < 160) { // 150~160之间
                        item.setMinRatio(32.9f);
                        item.setMaxRatio(37.5f);
                        if (0 >= muscle) { //无数据的情况
                            item.setLevel(0);
                        } else if (muscle > 37.5) {
                            item.setLevel(1);  // 肌肉多
                        } else if (muscle < 32.9) {
                            item.setLevel(-1);  // 肌肉量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    } else { // 大于160
                        item.setMinRatio(36.5f);
                        item.setMaxRatio(42.5f);
                        if (0 >= muscle) { //无数据的情况
                            item.setLevel(0);
                        } else if (muscle > 42.5) {
                            item.setLevel(1);  // 肌肉多
                        } else if (muscle < 36.5) {
                            item.setLevel(-1);  // 肌肉量不足
                        } else {
                            item.setLevel(100);  // 标准
                        }
                    }
                }
            } else if (key.equals("VISCERALFAT")) {
                item.setType("visceralFatContent");
                float visceralFat = bodyInfo.getVisceralFatContent();
                float ratio = visceralFat / 20;
                if (ratio > 1)
                    ratio = 1;
                item.setCurrentValue(visceralFat);
                item.setRatio(ratio);

                // Visceral fat has one band for everyone. Its levels use only upper cutoffs: any
                // positive value up to 9 is 100, above 9 up to 14 is 1, and above 14 is 2. A value
                // of 0.5 is therefore level 100 even though it sits below minRatio 1.
                item.setMinRatio(1);
                item.setMaxRatio(9);
                item.setMaxRange(20);
                if (0 >= visceralFat) { //无数据的情况
                    item.setLevel(0);
                } else if (visceralFat <= 9) {
                    item.setLevel(100);  // 标准
                } else if (visceralFat <= 14) {
                    item.setLevel(1);  // 偏多
                } else {
                    item.setLevel(2);  // 过多
                }
            } else if (key.equals("CALORIE")) {
                item.setType("calorie");
                // The target intake is idealWeight from the WEIGHT branch times a coefficient
                // picked by sex and by age bracket (under 30, 30 to 49, 50 or more). For example,
                // idealWeight 63 with sex 1 and age 25 gives 63 × 24 = 1512.
                float idealCalorie = 0;
                if (sex == 1) { // 男
                    if (age < 30) { // 能量系数 24卡/千克
                        idealCalorie = idealWeight * 24;
                    } else if (age < 50) {

                        idealCalorie = idealWeight * 22.3f;
                    } else {
                        idealCalorie = idealWeight * 21.5f;
                    }

                } else {
                    if (age < 30) { // 能量系数 23.6卡/千克
                        idealCalorie = idealWeight * 23.6f;
                    } else if (age < 50) {

                        idealCalorie = idealWeight * 21.7f;
                    } else {
                        idealCalorie = idealWeight * 20.7f;
                    }
                }
                // The stored calorie is an int and is widened to float for the ratio against 3000.
                float calorie = bodyInfo.getCalorie();
                // 总卡路里量 假定为3000
                float ratio = calorie / 3000;
                if (ratio > 1)
                    ratio = 1;
                item.setCurrentValue(calorie);
                item.setRatio(ratio);

                // The band is ±10% of the target. A target of 1512 gives 1360.8 to 1663.2, so
                // calorie 1700 is level 1 and 1300 is level -1.
                item.setMinRatio(0.9f * idealCalorie);
                item.setMaxRatio(1.1f * idealCalorie);
                item.setMaxRange(3000);

                if (0 >= calorie) {
                    //无数据的情况
                    item.setLevel(0);
                } else if (calorie > idealCalorie * 1.1) {
                    item.setLevel(1);   // 偏多
                } else if (calorie < idealCalorie * 0.9) {
                    item.setLevel(-1);  // 偏少
                } else {
                    item.setLevel(100);  // 标准
                }
            } else if (key.equals("BMI")) {
                item.setType("bmi");
                float bmi = bodyInfo.getBmi();
                // BMI is taken as stored, not recomputed from weight and height, and its ratio is
                // bmi over 60.
                float ratio = bmi / 60;
                if (ratio > 1)
                    ratio = 1;

                item.setCurrentValue(bmi);
                item.setRatio(ratio);

                // The high levels start at 24.0 for level 1 and 28 for level 2, both inclusive. So
                // bmi 28 gives 2, bmi 27.9 gives 1, and anything below 18.5 gives -1.
                item.setMinRatio(18.5f);
                item.setMaxRatio(23.9f);
                item.setMaxRange(60);

                if (0 >= bmi) {
                    //无数据的情况
                    item.setLevel(0);
                } else if (bmi >= 24.0) {
                    item.setLevel(1);  // 过重
                    if (bmi >= 28) {
                        item.setLevel(2); // 肥胖
                    }
                } else if (bmi < 18.5) {
                    item.setLevel(-1);  // 过轻
                } else {
                    item.setLevel(100); // 正常
                }
            }

            // Every entry, including an empty one for an unmatched key, is rounded to one decimal
            // here. minRange is not set anywhere in this method, so only its existing value is
            // rounded.
            item.setCurrentValue(NumberUtils.roundFloat(item.getCurrentValue(), 1));
            item.setMaxRatio(NumberUtils.roundFloat(item.getMaxRatio(), 1));
            item.setMinRatio(NumberUtils.roundFloat(item.getMinRatio(), 1));
            item.setMaxRange(NumberUtils.roundFloat(item.getMaxRange(), 1));
            item.setMinRange(NumberUtils.roundFloat(item.getMinRange(), 1));
            item.setRatio(NumberUtils.roundFloat(item.getRatio(), 1));

        }

        return results;
    }

    /**
     * Sets isModify to 1 on every row that holds 0, across all users, so getNewBodyInfo returns
     * those rows again; rows holding any other value are untouched. The where clause has no
     * placeholders, hence the empty argument array, and the changed-row count is only logged.
     */
    @Override
    public void markAllModified() {
        ContentValues values = new ContentValues();
        values.put("isModify", MODIFIED_FLAG_SET);
        int rawLine = database.update("t_scale_data", values, "isModify = 0", new String[0]);
        LogUtil.info("BodyInfoDaoImpl", "rawLine=" + rawLine);
    }

    /**
     * Removes every row for the user, whatever its isModify value.
     */
    @Override
    public void deleteUserScaleData(int userId) {
        database.delete("t_scale_data", "userId = ?", new String[]{String.valueOf(userId)});
    }

    /**
     * Loads all of the user's rows ordered by time descending, each one rounded. The day-window
     * methods below rely on this order: they drop from index 0 while the head is newer than the
     * day being examined, so the head is always the newest remaining row.
     */
    @Override
    public List<BodyInfo> getBodyInfo(int userId) {
        Cursor cursor = database.rawQuery(
                "SELECT * FROM t_scale_data WHERE userId=? order by time desc", new String[]{userId + ""});
        // getCount is used only as the list's starting capacity.
        List<BodyInfo> result = new ArrayList<BodyInfo>(cursor.getCount());
        while (cursor.moveToNext()) {
            BodyInfo info = new BodyInfo();
            info.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            info.setIsModify(cursor.getInt(cursor
                    .getColumnIndex("isModify")));
            info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            info.setDeviceIdentifier(cursor.getString(cursor
                    .getColumnIndex("deviceIdentifier")));
            info.setDeviceName(cursor.getString(cursor
                    .getColumnIndex("deviceName")));
            info.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
            info.setFatContent(cursor.getFloat(cursor
                    .getColumnIndex("fatContent")));
            info.setWaterContent(cursor.getFloat(cursor
                    .getColumnIndex("waterContent")));
            info.setBoneContent(cursor.getFloat(cursor
                    .getColumnIndex("boneContent")));
            info.setMuscleContent(cursor.getFloat(cursor
                    .getColumnIndex("muscleContent")));
            info.setVisceralFatContent(cursor.getFloat(cursor
                    .getColumnIndex("visceralFatContent")));
            info.setCalorie(cursor.getInt(cursor.getColumnIndex("calorie")));
            info.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
            result.add(roundValues(info));
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return result;
    }

    /**
     * 取某天的数据，但是如果其前一天没有数据，那么取再前一天的数据，以此类推，直到找到天数为止。
     *
     */
    @Override
    public List<BodyInfo> getBodyInfoBaseAnyTime(int userId, int days,long startTime) {
        // Walks calendar days backwards from the day containing startTime and makes exactly days
        // passes. Each pass takes the newest row of the next earlier day that has data, skipping
        // empty days, and appends an empty BodyInfo once the rows run out. countDay persists
        // across passes, so no day is visited twice. A taken row is not removed at once; the next
        // pass's trim drops it because its time is later than that pass's day end.
        List<BodyInfo> infos = getBodyInfo(userId);
        List<BodyInfo> result = new ArrayList<BodyInfo>();
        int countDay;
        countDay = 0;
        // Example with days 3 and rows only today and three days back. Pass one takes today's
        // newest row. Pass two checks one and two days back, finds nothing, and takes the row from
        // three days back. Pass three trims everything and adds an empty entry. After the reverse
        // the result is the empty entry, then the row from three days back, then today's row.
        for (int i = 0; i < days; i++) {
            while (true) {
                if (infos.size() <= 0) {
                    break;
                }
                long oneDayAmStart = DateUtils.startOfDay(startTime - countDay * 86400000L);
                long oneDayPmEnd = DateUtils.endOfDay(startTime - countDay * 86400000L);
                while (infos.size() > 0 && infos.get(0).getTime() > oneDayPmEnd)
                    infos.remove(0);
                // The comparison is strict, so a row whose time equals the value startOfDay
                // returned is not taken for that day.
                if (infos.size() > 0 && infos.get(0).getTime() > oneDayAmStart) {
                    result.add(roundValues(infos.get(0)));
                    countDay++;
                    break;
                }
                countDay++;
            }
            if(infos.size() == 0) {
                result.add(new BodyInfo());
            }
        }
        // Entries were gathered newest day first; reversing returns them oldest first, with any
        // empty padding at the front.
        Collections.reverse(result);
        return result;
    }

    /**
     * @param isCustomTime 为true时逐日取数据，没有数据的日子用空的BodyInfo占位；否则跳过没有数据的日子
     * @return 按时间升序排列的列表
     */
    @Override
    public List<BodyInfo> getBodyInfoManyDays(int userId, int days, boolean isCustomTime) {
        // Both modes return exactly days entries, oldest first. With isCustomTime each entry is
        // one calendar day counted back from today, holding that day's newest row or an empty
        // BodyInfo. Without it the method walks like getBodyInfoBaseAnyTime from the current time,
        // skipping days without data and padding with empty entries once rows run out.
        List<BodyInfo> infos = getBodyInfo(userId);
        List<BodyInfo> result = new ArrayList<BodyInfo>();
        long now = System.currentTimeMillis();
        int countDay;

        if (isCustomTime) {
            for (int i = 0; i < days; i++) {
                // i counts days back from now. With days 7, i 0 is today and i 6 is six days ago,
                // and after the final reverse index 0 of the result is six days ago.
                long oneDayAmStart = DateUtils.startOfDay(now - i * 86400000L);
                long oneDayPmEnd = DateUtils.endOfDay(now - i * 86400000L);
                while (infos.size() > 0 && infos.get(0).getTime() > oneDayPmEnd)
                    infos.remove(0);
                if (infos.size() > 0 && infos.get(0).getTime() > oneDayAmStart) {
                    result.add(roundValues(infos.get(0)));
                } else {
                    result.add(new BodyInfo());
                }
            }
            Collections.reverse(result);
            return result;
        } else {
            // countDay is shared across passes, so each pass resumes one day before the day where
            // the previous pass found data.
            countDay = 0;
            for (int i = 0; i < days; i++) {
                while (true) {
                    if (infos.size() <= 0) {
                        break;
                    }
                    long oneDayAmStart = DateUtils.startOfDay(now - countDay * 86400000L);
                    long oneDayPmEnd = DateUtils.endOfDay(now - countDay * 86400000L);
                    while (infos.size() > 0 && infos.get(0).getTime() > oneDayPmEnd)
                        infos.remove(0);
                    if (infos.size() > 0 && infos.get(0).getTime() > oneDayAmStart) {
                        result.add(roundValues(infos.get(0)));
                        countDay++;
                        break;
                    }
                    countDay++;
                }
                if(infos.size() == 0) {
                    result.add(new BodyInfo());
                }
            }
            Collections.reverse(result);
            return result;
        }
    }

    /**
     * Returns every row of the calendar day containing middleMs, newest first, and does not
     * reverse them as the other day queries do. Rows later than that day are trimmed first. Rows
     * are then taken from the head while they are after the day's start, and each taken row is
     * removed so the loop advances.
     */
    @Override
    public List<BodyInfo> getBodyInfoOneDay(int userId, long middleMs) {
        List<BodyInfo> infos = getBodyInfo(userId);
        List<BodyInfo> result = new ArrayList<BodyInfo>();
        long oneDayAmStart = DateUtils.startOfDay(middleMs);
        long oneDayPmEnd = DateUtils.endOfDay(middleMs);
        while (infos.size() > 0 && infos.get(0).getTime() > oneDayPmEnd)
            infos.remove(0);
        while (infos.size() > 0 && infos.get(0).getTime() > oneDayAmStart) {
            result.add(roundValues(infos.get(0)));
            infos.remove(0);
        }
        return result;
    }


    /**
     * Reads only the newest row through LIMIT 1. When the user has no rows, info stays null and
     * roundValues passes null through, so the caller receives null.
     */
    @Override
    public BodyInfo getLastBodyInfo(int userId) {
        Cursor cursor = database.rawQuery("SELECT * FROM t_scale_data WHERE userId=? order by time desc limit 1", new String[]{userId + ""});
        BodyInfo info = null;
        if (cursor.moveToNext()) {
            info = new BodyInfo();
            info.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
            info.setIsModify(cursor.getInt(cursor
                    .getColumnIndex("isModify")));
            info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            info.setDeviceIdentifier(cursor.getString(cursor
                    .getColumnIndex("deviceIdentifier")));
            info.setDeviceName(cursor.getString(cursor
                    .getColumnIndex("deviceName")));
            info.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
            info.setFatContent(cursor.getFloat(cursor
                    .getColumnIndex("fatContent")));
            info.setWaterContent(cursor.getFloat(cursor
                    .getColumnIndex("waterContent")));
            info.setBoneContent(cursor.getFloat(cursor
                    .getColumnIndex("boneContent")));
            info.setMuscleContent(cursor.getFloat(cursor
                    .getColumnIndex("muscleContent")));
            info.setVisceralFatContent(cursor.getFloat(cursor
                    .getColumnIndex("visceralFatContent")));
            info.setCalorie(cursor.getInt(cursor.getColumnIndex("calorie")));
            info.setBmi(cursor.getFloat(cursor.getColumnIndex("bmi")));
        }
        if (cursor != null && !cursor.isClosed())
            cursor.close();
        return roundValues(info);
    }

    /**
     * Returns the user's rows whose isModify is 1: rows saved through saveBodyInfo or marked by
     * markAllModified and not yet cleared by setBodyinfoIsModify. The query has no ORDER BY, so
     * the row order is whatever SQLite yields.
     */
    @Override
    public List<BodyInfo> getNewBodyInfo(int userid) {
        ArrayList<BodyInfo> resultList = new ArrayList<BodyInfo>();
        Cursor cursor = database.query("t_scale_data", null, "userId = ? and isModify = 1",
                new String[]{String.valueOf(userid)},
                null, null, null);
        while (cursor.moveToNext()) {
            BodyInfo item = readBodyInfo(cursor);
            resultList.add(item);
        }
        cursor.close();
        return resultList;
    }


    /**
     * Lists one formatted date for each calendar day on which the user has at least one row,
     * newest first, counting back from today. Unlike the other day walks it has no day limit: it
     * keeps stepping back one day until every row has been trimmed, so it makes one pass per day
     * from today to the oldest row's day. Rows dated after today's end are dropped on the first
     * pass and never listed.
     */
    @Override
    public List<String> getValidDataList(int userId) {
        List<BodyInfo> infos = getBodyInfo(userId);
        List<String> result = new ArrayList<String>();
        long now = System.currentTimeMillis();
        int countDay = 0;
        while (true) {
            if (infos.size() <= 0) {
                break;
            }
            long oneDayAmStart = DateUtils.startOfDay(now - countDay * 86400000L);
            long oneDayPmEnd = DateUtils.endOfDay(now - countDay * 86400000L);
            while (infos.size() > 0 && infos.get(0).getTime() > oneDayPmEnd)
                infos.remove(0);
            if (infos.size() > 0 && infos.get(0).getTime() > oneDayAmStart) {
                // The date comes from that day's newest row. The day's other rows stay in the list
                // and are dropped by the next pass's trim, so each day adds at most one entry.
                result.add(DateUtils.formatFullDate(infos.get(0).getTime()));
            }
            countDay++;
        }
        return result;
    }

    /**
     * Inserts a new row without checking for an existing one and flags it with MODIFIED_FLAG_SET,
     * so getNewBodyInfo returns it until setBodyinfoIsModify clears it. The item is rounded in
     * place before the insert. The statement names no columns, so the fourteen values must follow
     * the table's column order. It returns true whenever execSQL does not throw.
     */
    @Override
    public boolean saveBodyInfo(BodyInfo item) {
        item = roundValues(item);
        // 第一列留空
        database.execSQL("insert into t_scale_data values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{null, item.getUserId(), MODIFIED_FLAG_SET,
                        item.getTime(),
                        item.getWeight(), item.getFatContent(),
                        item.getWaterContent(), item.getBoneContent(),
                        item.getMuscleContent(), item.getVisceralFatContent(),
                        item.getCalorie(), item.getBmi(),
                        item.getDeviceIdentifier(), item.getDeviceName()
                });
        return true;
    }

    /**
     * Performs the same insert as saveBodyInfo but with MODIFIED_FLAG_CLEAR, so rows stored
     * through this path are left out of getNewBodyInfo. It does no duplicate check of its own;
     * saveIfNotExist supplies one.
     */
    @Override
    public boolean saveBodyInfoFromNet(BodyInfo item) {
        item = roundValues(item);
        // 第一列留空
        database.execSQL("insert into t_scale_data values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{null, item.getUserId(), MODIFIED_FLAG_CLEAR,
                        item.getTime(),
                        item.getWeight(), item.getFatContent(),
                        item.getWaterContent(), item.getBoneContent(),
                        item.getMuscleContent(), item.getVisceralFatContent(),
                        item.getCalorie(), item.getBmi(),
                        item.getDeviceIdentifier(), item.getDeviceName()});
        return true;
    }

    /**
     * Inserts each entry of history whose user id and time are not already stored, through the
     * network-save path, so new rows carry flag 0; a null or empty list returns at once. Each
     * insert happens before the next lookup, so two entries in one list with equal user id and
     * time produce only one row. The method is synchronized on this instance, so two calls on the
     * same DAO never interleave their checks and inserts.
     */
    @Override
    synchronized public void saveIfNotExist(List<BodyInfo> history) {
        if (history == null || history.size() == 0)
            return;

        for (BodyInfo info : history) {
            LogUtil.info("BodyInfoDaoImpl", info.toString());

            if (!hasRecord(info.getUserId(), info.getTime())) {
                saveBodyInfoFromNet(info);
            }
        }


    }

    /**
     * Sets isModify to 0 on the user's rows that hold 1, after which getNewBodyInfo returns none
     * of them. The changed-row count is only logged, and the method returns true even when no row
     * changed.
     */
    @Override
    public boolean setBodyinfoIsModify(int userid) {
        ContentValues values = new ContentValues();
        values.put("isModify", MODIFIED_FLAG_CLEAR);
        int rawLine = database.update("t_scale_data", values,
                "userId = ? and isModify = 1",
                new String[]{String.valueOf(userid)});
        LogUtil.info("BodyInfoDaoImpl", "rawLine=" + rawLine);
        return true;
    }

    /**
     * Moves every row from oldUserId to newUserId, keeping times and flags. Rows already under
     * newUserId stay, so both sets end up under one id; the count of moved rows is only logged.
     */
    @Override
    public void updateBodyInfoUserId(int oldUserId, int newUserId) {
        ContentValues data = new ContentValues();
        data.put("userId", newUserId);
        int updateLine = database.update("t_scale_data", data,
                "userId = ?",
                new String[]{String.valueOf(oldUserId)});
        LogUtil.info("BodyInfoDaoImpl", updateLine + "");
    }

}
