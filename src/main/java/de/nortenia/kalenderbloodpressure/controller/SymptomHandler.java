/*
 * Records and shows blood pressure readings, drug intakes and user-defined observations, stored
 * through the inherited _database, and builds a month calendar of them that can be exported as a
 * PDF and shared. The inherited load and unload hooks dispatch on the container's class, fill its
 * data and bind RelayCommands whose later execution comes back to relayCommandExecute here.
 * Symptom types live in a lazily filled cache that every type save clears and rebuilds, and each
 * symptom row resolves its type through that cache. A calendar holds a month, a month holds days,
 * and each day holds the symptoms whose timestamps fall inside it.
 */
package de.nortenia.kalenderbloodpressure.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import de.nortenia.kalenderbloodpressure.Globals.BloodPressures;
import de.nortenia.kalenderbloodpressure.Globals.Globals;
import de.nortenia.kalenderbloodpressure.MainActivity;
import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.commands.RelayCommand;
import de.nortenia.kalenderbloodpressure.model.Database;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerCalendar;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerDay;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerFolder;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerMonth;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerObservation;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptom;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptomType;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerSymptoms;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogBase;
import de.nortenia.kalenderbloodpressure.valueObjects.DialogColorPicker;
import de.nortenia.kalenderbloodpressure.valueObjects.ObservableCollection;
import de.nortenia.kalenderbloodpressure.valueObjects.RequestMessages;
import de.nortenia.kalenderbloodpressure.valueObjects.RequestResourceImage;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * Apart from what BaseHandler holds, the only state kept here is the symptom type cache, so every
 * other value is read again from the database or from settings when a container loads.
 */
public class SymptomHandler extends BaseHandler {

    /**
     * Settings keys whose values are millisecond timestamps written as decimal strings by
     * saveTimestampIfNewer and parsed again with Long.parseLong in loadSymptom.
     */
    public static final String SettingsKeyLastDrugTimestamp = "SettingsKeyLastDrugTimestamp";
    public static final String SettingsKeyLastSymptomBloodPressureTimestamp = "SettingsKeyLastSymptomBloodPressureTimestamp";

    /**
     * Used as the title of every symptom container in loadSymptom.
     */
    public static final String SymptomName                      = "Blutdruck";
    /**
     * Identifier of the drug-intake type. It is also stored as that type's name, and
     * setObservationSymptomTypes removes it from the user-defined list.
     */
    public static final String IdentifierSymptomTypeDrug        = "Tablette genommen";
    /**
     * Each of the seven blood pressure category identifiers begins with
     * IdentifierSymptomTypeBloodPressure, and getIdentifierForBloodPressure returns exactly one of
     * them.
     */
    public static final String IdentifierSymptomTypeBloodPressureLow        = "Blutdruck Niedrig";
    public static final String IdentifierSymptomTypeBloodPressureOptimal    = "Blutdruck Optimal";
    public static final String IdentifierSymptomTypeBloodPressureNormal     = "Blutdruck Normal";
    public static final String IdentifierSymptomTypeBloodPressureHighnormal = "Blutdruck Hochnormal";
    public static final String IdentifierSymptomTypeBloodPressureHigh1      = "Blutdruck Hypertonie Grad 1";
    public static final String IdentifierSymptomTypeBloodPressureHigh2      = "Blutdruck Hypertonie Grad 2";
    public static final String IdentifierSymptomTypeBloodPressureHigh3      = "Blutdruck Hypertonie Grad 3";
    /**
     * Used as a prefix: the startsWith tests in setObservationSymptomTypes and exportMonth treat
     * every identifier beginning with it as a blood pressure entry, and the drug identifier does
     * not begin with it.
     */
    public static final String IdentifierSymptomTypeBloodPressure           = "Blutdruck";

    /**
     * Non-deleted symptom types keyed by identifier. Null means the cache has to be rebuilt;
     * getSymptomTypeForIdentifier fills it and saveSymptomType sets it back to null.
     */
    private HashMap<String, ContainerSymptomType> _symptomTypes;

    /**
     * Seeds eight types, the drug type and the seven blood pressure categories, each named after
     * its own identifier, with no comment and a colour taken from Styles. Every saveSymptomType
     * call inside this method clears and reloads the cache. When this runs from
     * getSymptomTypeForIdentifier, the nested reload already finds at least the first saved row,
     * so the seeding does not start a second time. Because createdOn is taken as each type is
     * built, the lists sorted by createdOn show these types in the order they are written here.
     */
    private void createSymptomTypesStandard(){
        // Tablette
        ContainerSymptomType c;
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeDrug;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            // The display name starts out equal to the identifier, and relayCommandCanExecute only
            // allows a save when a name is present.
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // Niedrig
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureLow;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // Optimal
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureOptimal;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // Normal
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureNormal;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // Grenzwert erhöht
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureHighnormal;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // leichtgradiger Bluthochdruck
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureHigh1;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // mittelschwerer Bluthochdruck
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureHigh2;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);

        // starker Bluthochdruck
            c = new ContainerSymptomType();
            c.identifier = IdentifierSymptomTypeBloodPressureHigh3;
            c.isDeleted = false;
            c.createdOn = new Date();
            c.lastChange = c.createdOn;
            c.setTypeName(c.identifier);
            c.setComment(null);
            c.setColor(Styles.colorForSymptomIdentifier(c.identifier));
            saveSymptomType(c);
    }

    /**
     * Tests the bands from lowest to highest, and a band wins only when both values are below its
     * two thresholds, so the higher of the two readings decides. For example, if the diastolic
     * value is below diastolicNormalLow but the systolic value lies between systolicNormalLow and
     * systolicHighNormalLow, the Optimal test fails on the systolic value and Normal is returned.
     * Values that pass no test fall through to the highest grade. Callers pass the lower reading
     * first and the upper reading second.
     */
    private String getIdentifierForBloodPressure(int lowerValue, int higherValue){
        if (lowerValue < BloodPressures.diastolicOptimumLow
                && higherValue < BloodPressures.systolicOptimumLow){
            return IdentifierSymptomTypeBloodPressureLow;
        }

        if (lowerValue < BloodPressures.diastolicNormalLow
                && higherValue < BloodPressures.systolicNormalLow){
                return IdentifierSymptomTypeBloodPressureOptimal;
        }

        if (lowerValue < BloodPressures.diastolicHighNormalLow
                && higherValue < BloodPressures.systolicHighNormalLow){
            return IdentifierSymptomTypeBloodPressureNormal;
        }

        if (lowerValue < BloodPressures.diastolicHigh1Low
                && higherValue < BloodPressures.systolicHigh1Low){
            return IdentifierSymptomTypeBloodPressureHighnormal;
        }

        if (lowerValue < BloodPressures.diastolicHigh2Low
                && higherValue < BloodPressures.systolicHigh2Low){
            return IdentifierSymptomTypeBloodPressureHigh1;
        }

        if (lowerValue < BloodPressures.diastolicHigh3Low
                && higherValue < BloodPressures.systolicHigh3Low){
            return IdentifierSymptomTypeBloodPressureHigh2;
        }

        return IdentifierSymptomTypeBloodPressureHigh3;
    }


    /**
     * Loads the cache on first use and then answers from memory. Passing null only forces the
     * load: HashMap accepts a null key and returns null for it. Unknown identifiers, and
     * identifiers of deleted types, also give null because only rows with isDeleted=0 are read.
     */
    private ContainerSymptomType getSymptomTypeForIdentifier(String identifier){
        if (_symptomTypes == null) {
            _symptomTypes = new HashMap<>();

            // Deleted types are never cached, so symptoms that still point at a deleted type
            // resolve to null and are skipped by updateSymptoms.
            ArrayList<ContentValues> values = _database.select(Database.TableSymptomTypes, "isDeleted=0");

            // An empty table is seeded with the default types and read again. During seeding the
            // nested reloads replace _symptomTypes, so the loop below writes into whatever map the
            // field holds by then, and duplicate identifiers simply overwrite one another.
            if (values == null || values.size() == 0){
                createSymptomTypesStandard();
                values = _database.select(Database.TableSymptomTypes, "isDeleted=0");
            }

            for (ContentValues c : values) {
                ContainerSymptomType s = new ContainerSymptomType();
                s.identifier = c.getAsString("identifier");
                // getAsLong returns null for a missing column, and unboxing it into new Date would
                // throw, so createdOn and lastChange must be set on every stored row.
                s.createdOn = new Date(c.getAsLong("createdOn"));
                s.lastChange = new Date(c.getAsLong("lastChange"));
                s.setTypeName(c.getAsString("typeName"));
                s.setComment(c.getAsString("comment"));
                s.setColor(c.getAsInteger("color"));
                // The query only returns rows with isDeleted=0, so false is always correct here.
                s.isDeleted = false;
                _symptomTypes.put(s.identifier, s);
            }
        }

        return _symptomTypes.get(identifier);
    }

    /**
     * Upserts one type row keyed by its identifier, giving a new type a GUID first. Saving with
     * isDeleted set is how a type is removed, since the rebuild below drops it from the cache.
     * createdOn and lastChange must be non-null before the call.
     */
    private void saveSymptomType(ContainerSymptomType symptomType){
        if (symptomType.identifier == null) {
            symptomType.identifier = Globals.createGUID();
        }

        ContentValues values = new ContentValues();
        values.put("identifier", symptomType.identifier);
        values.put("createdOn",  symptomType.createdOn.getTime());
        values.put("lastChange", symptomType.lastChange.getTime());
        values.put("isDeleted",  symptomType.isDeleted ? 1 : 0);

        values.put("typeName",   symptomType.getTypeName());
        values.put("color",      symptomType.getColor());
        values.put("comment",    symptomType.getComment());

        _database.save(Database.TableSymptomTypes, values, "identifier='" + values.getAsString("identifier") + "'");

        // Clearing and rebuilding the cache right after the write keeps lookups in step with the
        // table; without it a renamed, recoloured or deleted type would keep its old cached state.
        _symptomTypes = null;
        getSymptomTypeForIdentifier(null);

        // Every observation on screen refreshes its type list so that new, renamed or deleted user
        // types show up at once.
        for (ContainerObservation o : getVisibleContainersOfClass(ContainerObservation.class)){
            setObservationSymptomTypes(o);
        }
    }

    /**
     * Binds the four editor commands to this handler, so relayCommandCanExecute and
     * relayCommandExecute receive them with the type as getObject(). unloadSymptomType disposes
     * the same four.
     */
    private void loadSymptomType(ContainerSymptomType symptomType){
        symptomType.commandSave = new RelayCommand(symptomType, this);
        symptomType.commandCancel = new RelayCommand(symptomType, this);
        symptomType.commandDelete = new RelayCommand(symptomType, this);
        symptomType.commandColor = new RelayCommand(symptomType, this);
    }

    private void unloadSymptomType(ContainerSymptomType symptomType){
        commandDispose(symptomType.commandSave);
        commandDispose(symptomType.commandCancel);
        commandDispose(symptomType.commandDelete);
        commandDispose(symptomType.commandColor);
    }

    /**
     * Rebuilds the list from the table on every call, clearing it first so that repeated loads add
     * no duplicates. Rows whose type is missing from the cache are dropped, and the result is
     * sorted newest first.
     */
    private void updateSymptoms(ContainerSymptoms symptoms){
        symptoms.children.clear();
        ArrayList<ContentValues> values;
        if (symptoms.getStart() == null || symptoms.getEnd() == null){
            values = _database.select(Database.TableSymptoms, "isDeleted=0");
        } else {
            // The window includes its start and excludes its end, so an entry stamped exactly at
            // midnight belongs to the day it starts. With no start or end set, every non-deleted
            // symptom is loaded.
            values = _database.select(Database.TableSymptoms, "isDeleted=0"
                    + " AND timestamp>=" + symptoms.getStart().getTime()
                    + " AND timestamp<" + symptoms.getEnd().getTime());
        }
        for (ContentValues c : values){
            ContainerSymptom symptom = new ContainerSymptom();
            BaseHandler.initializeContainerAll(symptom);
            symptom.identifier = c.getAsString("identifier");
            symptom.createdOn = new Date(c.getAsLong("createdOn"));
            symptom.lastChange = new Date(c.getAsLong("lastChange"));
            // The type is resolved through the cache, which loads and possibly seeds the type
            // table on first use.
            symptom.setSymptomType(getSymptomTypeForIdentifier(c.getAsString("identifierType")));

            if (symptom.getSymptomType() == null){
                continue;
            }

            symptom.setTimestamp(new Date(c.getAsLong("timestamp")));
            // Drug rows and observation rows go through the same path, so their values are
            // whatever the stored columns hold.
            symptom.setLowerValue(c.getAsInteger("lowerValue"));
            symptom.setUpperValue(c.getAsInteger("upperValue"));
            symptom.isDeleted = false;

            // The day link lets a later delete remove the entry from that day's list and notify
            // the day.
            if (symptoms.getDay() != null) {
                symptom.setDay(symptoms.getDay());
            }

            symptoms.children.add(symptom);
        }

        // newest first
        Collections.sort(symptoms.children, new Comparator<ContainerBase>() {
            @Override
            public int compare(ContainerBase containerBase, ContainerBase t1) {
                ContainerSymptom s1 = (ContainerSymptom) containerBase;
                ContainerSymptom s2 = (ContainerSymptom) t1;

                // Arguments are compared in reverse order, giving descending timestamps: an entry
                // at 20:00 sorts ahead of one at 08:00 on the same day. Every child must be a
                // ContainerSymptom with a timestamp, which the loop above guarantees for what it
                // adds.
                return s2.getTimestamp().compareTo(s1.getTimestamp());
            }
        });
    }

    /**
     * The commands are created before the list is filled, and updateSymptoms runs on each load, so
     * reopening the list reads the table again.
     */
    private void loadSymptoms(ContainerSymptoms symptoms){
        symptoms.commandNewSymptom = new RelayCommand(symptoms, this);
        symptoms.commandSave       = new RelayCommand(symptoms, this);
        updateSymptoms(symptoms);
    }

    private void unloadSymptoms(ContainerSymptoms symptoms){
        commandDispose(symptoms.commandNewSymptom);
        commandDispose(symptoms.commandSave);
    }

    /**
     * Besides binding the three entry commands, this builds the two subtitles that tell how long
     * ago the last blood pressure reading and the last drug intake were stored, read from the
     * settings that saveTimestampIfNewer writes.
     */
    private void loadSymptom(ContainerSymptom symptom) {
        symptom.commandSymptomBloodPressure = new RelayCommand(symptom, this);
        symptom.commandDrug                 = new RelayCommand(symptom, this);
        symptom.commandDelete               = new RelayCommand(symptom, this);

        symptom.title = SymptomName;

        String lastBloodPressure = settingsLoad(SettingsKeyLastSymptomBloodPressureTimestamp);
        Date d = lastBloodPressure != null ? new Date(Long.parseLong(lastBloodPressure)) : null;
        if (d == null) {
            symptom.setSubtitleSymptomNow(String.format(getContext().getString(R.string.SymptomSubtitleSymptomSave), getContext().getString(R.string.SymptomSubtitleNothing)));
        } else {
            // Elapsed milliseconds are divided down to whole hours and the remainder is cut off,
            // so 30 hours 59 minutes shows as 30. Below 48 hours the subtitle counts hours; from
            // 48 on it counts whole days, so 50 hours becomes 50 / 24 = 2 days.
            int diffInHours = (int) (((new Date()).getTime() - d.getTime()) / 1000 / 60 / 60);
            if (diffInHours < 48){
                symptom.setSubtitleSymptomNow(String.format(getContext().getString(R.string.SymptomSubtitleSymptomSave), String.format(getContext().getString(R.string.SymptomSubtitleBeforeHours), diffInHours)));
            } else {
                int diffInDays = diffInHours / 24;
                symptom.setSubtitleSymptomNow(String.format(getContext().getString(R.string.SymptomSubtitleSymptomSave), String.format(getContext().getString(R.string.SymptomSubtitleBeforeDays), diffInDays)));
            }
        }

        // The drug subtitle follows the same rule with its own settings key and string resource.
        String lastDrug = settingsLoad(SettingsKeyLastDrugTimestamp);
        d = lastDrug != null ? new Date(Long.parseLong(lastDrug)) : null;
        if (d == null) {
            symptom.setSubtitleDrug(String.format(getContext().getString(R.string.SymptomSubtitleDrug), getContext().getString(R.string.SymptomSubtitleNothing)));
        } else {
            int diffInHours = (int) (((new Date()).getTime() - d.getTime()) / 1000 / 60 / 60);
            if (diffInHours < 48){
                symptom.setSubtitleDrug(String.format(getContext().getString(R.string.SymptomSubtitleDrug), String.format(getContext().getString(R.string.SymptomSubtitleBeforeHours), diffInHours)));
            } else {
                int diffInDays = diffInHours / 24;
                symptom.setSubtitleDrug(String.format(getContext().getString(R.string.SymptomSubtitleDrug), String.format(getContext().getString(R.string.SymptomSubtitleBeforeDays), diffInDays)));
            }
        }
    }

    /**
     * Empty hook so that unloadContainer has a branch for days as well as for months.
     */
    private void unloadDay(ContainerDay day) {
    }

    private void unloadMonth(ContainerMonth month) {
    }

    /**
     * Upserts one symptom row keyed by its identifier. Deleting is done by saving with isDeleted
     * set, not by removing the row. createdOn, lastChange and the symptom type must be set before
     * the call, or reading them throws.
     */
    private void saveSymptom(ContainerSymptom symptom){
        if (symptom.identifier == null) {
            symptom.identifier = Globals.createGUID();
        }
        // An entry whose time was never set is taken now.
        if (symptom.getTimestamp() == null) {
            symptom.setTimestamp(new Date());
        }

        ContentValues values = new ContentValues();
        values.put("identifier", symptom.identifier);
        values.put("createdOn",  symptom.createdOn.getTime());
        values.put("lastChange", symptom.lastChange.getTime());
        values.put("isDeleted",  symptom.isDeleted ? 1 : 0);

        values.put("timestamp",  symptom.getTimestamp().getTime());
        values.put("upperValue", symptom.getUpperValue());
        values.put("lowerValue", symptom.getLowerValue());
        // Only the type identifier is stored; updateSymptoms resolves it back through the type
        // cache.
        values.put("identifierType", symptom.getSymptomType().identifier);

        _database.save(Database.TableSymptoms, values, "identifier='" + values.getAsString("identifier") + "'");
    }

    /**
     * Disposes exactly the three commands that loadSymptom created.
     */
    private void unloadSymptom(ContainerSymptom symptom) {
        commandDispose(symptom.commandSymptomBloodPressure);
        commandDispose(symptom.commandDrug);
        commandDispose(symptom.commandDelete);
    }

    /**
     * Gives an observation the user-defined types only, oldest first. The type list is a copy of
     * the cache's values, so removing entries from it leaves the cache untouched.
     */
    private void setObservationSymptomTypes(ContainerObservation observation){
        getSymptomTypeForIdentifier(null);
        ArrayList<ContainerSymptomType> symptomTypes = new ArrayList<>(_symptomTypes.values());
        // only user defined types, no blood pressure or drug entries
        for (int x = symptomTypes.size() - 1; x >= 0; --x){
            // The loop runs backwards so that a removal does not shift entries that are still to
            // be checked: taking out index 3 of 5 leaves indices 0 to 2 where they were.
            ContainerSymptomType symptomType = symptomTypes.get(x);
            if (symptomType.identifier.startsWith(SymptomHandler.IdentifierSymptomTypeBloodPressure) || symptomType.identifier.equals(IdentifierSymptomTypeDrug)){
                symptomTypes.remove(x);
            }
        }

        // Oldest type first, so newly added user types appear at the end of the list.
        Collections.sort(symptomTypes, new Comparator<ContainerBase>() {
            @Override
            public int compare(ContainerBase containerBase, ContainerBase t1) {
                return containerBase.createdOn.compareTo(t1.createdOn);
            }
        });

        observation.setSymptoms(symptomTypes);
    }

    /**
     * The timestamp is cleared on every load, so a symptom saved through commandSave gets the
     * current time from saveSymptom unless a time is set in between.
     */
    private void loadObservation(ContainerObservation observation) {
        observation.commandSave = new RelayCommand(observation, this);
        observation.commandAdd  = new RelayCommand(observation, this);
        setObservationSymptomTypes(observation);
        observation.setTimestamp(null);
    }

    /**
     * Writes an observation into the symptom table with only its time and type identifier, giving
     * it a GUID and the current time when those are missing.
     */
    private void saveObservation(ContainerObservation observation){
        if (observation.identifier == null) {
            observation.identifier = Globals.createGUID();
        }
        if (observation.getTimestamp() == null) {
            observation.setTimestamp(new Date());
        }

        ContentValues values = new ContentValues();
        values.put("identifier", observation.identifier);
        values.put("createdOn",  observation.createdOn.getTime());
        values.put("lastChange", observation.lastChange.getTime());
        values.put("isDeleted",  observation.isDeleted ? 1 : 0);

        values.put("timestamp",  observation.getTimestamp().getTime());
        values.put("identifierType",  observation.getSymptomType().identifier);

        _database.save(Database.TableSymptoms, values, "identifier='" + values.getAsString("identifier") + "'");
    }

    private void unloadObservation(ContainerObservation observation) {
        commandDispose(observation.commandSave);
        commandDispose(observation.commandAdd);
    }

    /**
     * The legend holds every non-deleted type, including the blood pressure categories and the
     * drug type, sorted by createdOn. The calendar then opens on the current month.
     */
    private void loadCalendar(ContainerCalendar calendar){
        calendar.commandNext = new RelayCommand(calendar, this);
        calendar.commandPrevious = new RelayCommand(calendar, this);
        calendar.commandExport = new RelayCommand(calendar, this);

        getSymptomTypeForIdentifier(null);
        ArrayList<ContainerSymptomType> symptomTypes = new ArrayList<>(_symptomTypes.values());
        calendar.setLegend(symptomTypes);

        Collections.sort(calendar.getLegend(), new Comparator<ContainerBase>() {
            @Override
            public int compare(ContainerBase containerBase, ContainerBase t1) {
                return containerBase.createdOn.compareTo(t1.createdOn);
            }
        });

        // start of the current month
        ContainerMonth month = new ContainerMonth();
        // Moves to day 1 at the minimum hour, minute, second and millisecond of the current month.
        // This date is the base for the previous/next navigation.
        Calendar dateMon = Calendar.getInstance();
        dateMon.set(   dateMon.get(Calendar.YEAR)
                , dateMon.get(Calendar.MONTH)
                , dateMon.getMinimum(Calendar.DAY_OF_MONTH)
                , dateMon.getMinimum(Calendar.HOUR_OF_DAY)
                , dateMon.getMinimum(Calendar.MINUTE)
                , dateMon.getMinimum(Calendar.SECOND));
        // The six-argument Calendar.set leaves milliseconds as they were, and getInstance starts
        // with the current milliseconds, so they are zeroed separately to put the month date
        // exactly at midnight.
        dateMon.set(Calendar.MILLISECOND, dateMon.getMinimum(Calendar.MILLISECOND));
        month.setMonthDate(dateMon.getTime());
        BaseHandler.initializeContainerAll(month);
        calendar.setMonthNow(month);
    }

    private void unloadCalendar(ContainerCalendar calendar){
        commandDispose(calendar.commandNext);
        commandDispose(calendar.commandPrevious);
        commandDispose(calendar.commandExport);
    }


    /**
     * Creates one day container for each calendar day from the month date up to, but not
     * including, the same date one month later, so a month starting on day 1 gets one day for each
     * of its 28 to 31 days. The do-while always yields at least one day. The days list is attached
     * to the month before it is filled.
     */
    private void loadMonth(ContainerMonth month) {
        Calendar dateCur = Calendar.getInstance();
        dateCur.setTime(month.getMonthDate());
        Calendar dateEnd = Calendar.getInstance();
        dateEnd.setTime(dateCur.getTime());
        dateEnd.add(Calendar.MONTH, 1);
        ArrayList<ContainerDay> days = new ArrayList<>();
        month.setDays(days);
        do {
            ContainerDay day = new ContainerDay();
            days.add(day);
            BaseHandler.initializeContainerAll(day);
            day.setDayDate(dateCur.getTime());
            dateCur.add(Calendar.DAY_OF_MONTH, 1);
        } while (dateCur.before(dateEnd));
    }

    /**
     * Adding a calendar day rather than 24 hours keeps the window on local day boundaries even
     * when a daylight-saving change makes the day 23 or 25 hours long. The symptoms container is
     * attached to the day before updateSymptoms fills it with entries in that window.
     */
    private void loadDay(ContainerDay day) {
        Calendar dateCur = Calendar.getInstance();
        dateCur.setTime(day.getDayDate());
        Calendar dateEnd = Calendar.getInstance();
        dateEnd.setTime(dateCur.getTime());
        dateEnd.add(Calendar.DAY_OF_MONTH, 1);

        ContainerSymptoms symptoms = new ContainerSymptoms();
        day.setSymptoms(symptoms);
        BaseHandler.initializeContainerAll(symptoms);
        symptoms.setStart(dateCur.getTime());
        symptoms.setEnd(dateEnd.getTime());
        updateSymptoms(symptoms);
    }

    @Override
    protected void loadContainer(ContainerBase container){
        // The base hook runs first, then one branch handles the container's class. The first
        // matching instanceof wins, so a class that extends another one listed here has to stay
        // above it.
        super.loadContainer(container);

        if (container instanceof ContainerSymptoms){
            loadSymptoms((ContainerSymptoms)container);
        } else if (container instanceof ContainerObservation){
            loadObservation((ContainerObservation)container);
        } else if (container instanceof  ContainerSymptom){
            loadSymptom((ContainerSymptom)container);
        } else if (container instanceof ContainerSymptomType){
            loadSymptomType((ContainerSymptomType)container);
        } else if (container instanceof ContainerCalendar){
            loadCalendar((ContainerCalendar)container);
        } else if (container instanceof ContainerMonth){
            loadMonth((ContainerMonth)container);
        } else if (container instanceof ContainerDay){
            loadDay((ContainerDay) container);
        }
    }

    @Override
    protected void unloadContainer(ContainerBase container){
        // Mirrors loadContainer with the same order of class tests, so each container is unloaded
        // by the branch that loaded it.
        super.unloadContainer(container);

        if (container instanceof ContainerSymptoms){
            unloadSymptoms((ContainerSymptoms)container);
        } else if (container instanceof ContainerObservation){
            unloadObservation((ContainerObservation)container);
        } else if (container instanceof  ContainerSymptom){
            unloadSymptom((ContainerSymptom)container);
        } else if (container instanceof ContainerSymptomType){
            unloadSymptomType((ContainerSymptomType)container);
        } else if (container instanceof ContainerCalendar){
            unloadCalendar((ContainerCalendar)container);
        } else if (container instanceof ContainerMonth){
            unloadMonth((ContainerMonth)container);
        } else if (container instanceof ContainerDay){
            unloadDay((ContainerDay)container);
        }
    }

    @Override
    public boolean relayCommandCanExecute(RelayCommand command, Object context){
        if (command.getObject() instanceof ContainerSymptomType){
            ContainerSymptomType symptomType = (ContainerSymptomType) command.getObject();
            // A symptom type can be saved only when its name is non-empty. Every other command,
            // and every non-type object, is left to the base handler.
            if (command == symptomType.commandSave){
                return symptomType.getTypeName() != null && symptomType.getTypeName().length() > 0;
            }
        }
        return super.relayCommandCanExecute(command, context);
    }

    /**
     * Moves the stored timestamp only forward: with 1000 stored, a new value of 900 is ignored and
     * 1100 replaces it. A null date, or an empty setting, is handled without parsing.
     */
    private void saveTimestampIfNewer(String key, Date newDate){
        if (newDate == null) return;
        String saved = settingsLoad(key);
        Date d = saved != null ? new Date(Long.parseLong(saved)) : null;
        if (d == null || newDate.after(d)){
            settingsSave(key, "" + newDate.getTime());
        }
    }

    /**
     * Draws the month as a three-column table (date, blood pressure readings, other entries) on A4
     * pages of 595 by 842 points, writes it to the app's external files folder and opens the share
     * sheet with it. The month's days, and each day's symptoms, must already be filled, as
     * loadMonth and loadDay do. Returns false when an IOException is caught and true otherwise.
     */
    public boolean exportMonth(ContainerMonth month){
        File pdfFile;

        String path = MainActivity.getSharedActivity().getExternalFilesDir(null).toString() + "/mypdf/";
        File dir = new File(path);
        if(!dir.exists())
            dir.mkdirs();

        // The file name holds only the month name, so exporting the same month of another year
        // reuses the name; an existing file is deleted first.
        String filename = path + "BlutdruckIm" + new SimpleDateFormat("MMMM", Styles.locale()).format(month.getMonthDate()) + ".pdf";
        pdfFile = new File(filename);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }


        try {
            // create a new document
            PdfDocument document = new PdfDocument();

            // create a page description
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

            // start a page
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();

            // Page coordinates in points: the table spans x 30 to 565, content must end by y 802,
            // and the first horizontal rule is at y 58.
            float left     = 30;
            float right    = 565;
            float bottom   = 802;
            float tableTop = 58;
            float hPadding = 6;

            // text columns
            float x1 = 40;
            float x2 = 150;
            float x3 = 300;

            // column separators
            float line2 = 140;
            float line3 = 290;

            SimpleDateFormat sdfDate = new SimpleDateFormat("MMMM yyyy", Styles.locale());
            SimpleDateFormat sdfDay = new SimpleDateFormat("dd.MM.yyyy", Styles.locale());
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm 'Uhr: '", Styles.locale());

            String title = "Blutdruck im " + sdfDate.format(month.getMonthDate());
            canvas.drawText(title, x1, 40, paint);
            canvas.drawLine(left,  tableTop, right, tableTop,  paint);

            canvas.drawText("Datum",  x1, 76, paint);
            canvas.drawText("Blutdruck",  x2, 76, paint);
            canvas.drawText("Besonderheiten",  x3, 76, paint);

            canvas.drawLine(left,  88, right, 88,  paint);

            // Baseline of the first day row. Every text line in the table advances 12 points.
            float top = 100;
            int pageNumber = 1;
            for (ContainerDay day : month.getDays()){
                float bottomLineY = top + 12;

                ContainerSymptoms symptoms = day.getSymptoms();

                // Hier müssen wir erst herausfinden, ob wir auf die NÄCHSTE Seite müssen!
                float maxTop = bottomLineY + Math.max(symptoms.children.size() * 12, 12);
                // Tests whether the day's row, with at least one 12-point line, would cross the
                // bottom margin. For example, at top 780 with two entries, 792 + 24 = 816 is above
                // 802, so the day starts a new page; at top 700 with three entries, 712 + 36 = 748
                // still fits.
                if (maxTop > bottom){
                    // The day moves to the next page, so this page closes at its last separator.
                    bottomLineY = top - 12;
                    // Haltelinien einzeichnen
                    canvas.drawLine(left, tableTop, left, bottomLineY, paint);
                    canvas.drawLine(line2, tableTop, line2, bottomLineY, paint);
                    canvas.drawLine(line3, tableTop, line3, bottomLineY, paint);
                    canvas.drawLine(right, tableTop, right, bottomLineY, paint);

                    canvas.drawLine(left, bottomLineY, right, bottomLineY, paint);

                    // finish the page
                    document.finishPage(page);

                    // Neue Seite anfangen
                    pageNumber++;
                    pageInfo = new PdfDocument.PageInfo.Builder(595, 842, pageNumber).create();
                    page = document.startPage(pageInfo);
                    canvas = page.getCanvas();

                    // Later pages have no title or column header; rows start at y 64, while their
                    // vertical lines still begin at tableTop.
                    top = 64;
                    bottomLineY = top + 12;
                }

                // The date goes on the page that holds the day's entries.
                canvas.drawText(sdfDay.format(day.getDayDate()),  x1, top, paint);

                // The two text columns grow independently, blood pressure readings in the middle
                // column and all other types in the right one.
                float topBp = top;
                float topMin = top;

                for (ContainerBase dayBase : symptoms.children){
                    ContainerSymptom symptom = (ContainerSymptom) dayBase;
                    // Entries of the same day appear newest first, in the order updateSymptoms
                    // sorted them.
                    if (symptom.getSymptomType().identifier.startsWith(SymptomHandler.IdentifierSymptomTypeBloodPressure)){
                        canvas.drawText(sdfTime.format(symptom.getTimestamp()) + symptom.getUpperValue() + " : " + symptom.getLowerValue(),  x2, topBp, paint);
                        topBp += 12;
                    } else {
                        canvas.drawText(sdfTime.format(symptom.getTimestamp()) + symptom.getSymptomType().getTypeName(),  x3, topMin, paint);
                        topMin += 12;
                    }
                }

                // The row ends at the lower of the two columns, but no higher than one line below
                // the date, and 6 points of padding are removed. Example: top 100 with two
                // readings gives topBp 124 against 112, so the separator is drawn at 118 and the
                // next day starts at 130. An empty day gives its separator at 106 and the next
                // start at 118.
                top = Math.max(bottomLineY, Math.max(topBp, topMin)) - hPadding;
                canvas.drawLine(left, top, right, top,  paint);
                top += 12;
            }
            // Steps back from the next row's start to the last separator, so the vertical lines
            // end on it.
            top -= 12;

            // Haltelinien einzeichnen
            canvas.drawLine(left, tableTop, left, top, paint);
            canvas.drawLine(line2, tableTop, line2, top, paint);
            canvas.drawLine(line3, tableTop, line3, top, paint);
            canvas.drawLine(right, tableTop, right, top, paint);

             // finish the page
            document.finishPage(page);

            // The stream is closed by try-with-resources, and the document is closed even if
            // writing fails.
            try (FileOutputStream out = new FileOutputStream(pdfFile)) {
                document.writeTo(out);
            } finally {
                document.close();
            }

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("application/pdf");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Siehe Anhang!");
            // The receiving app is given read access to the content URI, which it needs because
            // the file lies in this app's own storage.
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The authority string has to match a FileProvider configured for the app, and the
            // file has to lie inside a path that provider shares, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(getContext(), "de.nortenia.kalenderbloodpressure.provider", pdfFile);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

            MainActivity.getSharedActivity().startActivity(shareIntent);
        } catch (IOException e) {
            Log.i("error", e.getLocalizedMessage());
            return false;
        }

        return true;
    }

    @Override
    public void relayCommandExecute(RelayCommand command, Object context){
        // The base handler runs first; the branches below then choose by the class of the
        // command's object and by which of its commands fired.
        super.relayCommandExecute(command, context);

        if (command.getObject() instanceof ContainerSymptoms){
            ContainerSymptoms symptoms = (ContainerSymptoms) command.getObject();
            // The new entry is only pushed onto the opened-container stack; it is stored later by
            // its drug or blood pressure command.
            if (command == symptoms.commandNewSymptom){
                ContainerSymptom symptom = new ContainerSymptom();
                BaseHandler.initializeContainerAll(symptom);
                _model.getOpenedContainers().push(symptom);
            }
        } else if (command.getObject() instanceof ContainerObservation){
            ContainerObservation observation = (ContainerObservation) command.getObject();
            // A new user type gets creation times and a yellow default colour. Its identifier
            // stays null until saveSymptomType assigns a GUID.
            if (command == observation.commandAdd){
                ContainerSymptomType symptomType = new ContainerSymptomType();
                BaseHandler.initializeContainerAll(symptomType);
                symptomType.createdOn = new Date();
                symptomType.lastChange = new Date(symptomType.createdOn.getTime());
                symptomType.setColor(Styles.colorYellow());

                _model.getOpenedContainers().push(symptomType);
            } else if (command == observation.commandSave){

                // The context carries the type the user picked. The entry's time comes from the
                // observation, and saveSymptom replaces a null time with the current time.
                if (context != null && context instanceof ContainerSymptomType) {
                    ContainerSymptomType symptomType = (ContainerSymptomType) context;

                    ContainerSymptom symptom = new ContainerSymptom();
                    BaseHandler.initializeContainerAll(symptom);
                    symptom.setSymptomType(symptomType);
                    symptom.setTimestamp(observation.getTimestamp());

                    // A freshly initialised entry has no identifier yet, so its creation and
                    // change times are set here; saveSymptom reads both.
                    if (symptom.identifier == null){
                        symptom.createdOn = new Date();
                        symptom.lastChange = new Date(symptom.createdOn.getTime());
                    }

                    saveSymptom(symptom);

                    // Only an observation on top of the stack is closed, so another screen pushed
                    // meanwhile is left open.
                    if (_model.getOpenedContainers().peek() instanceof ContainerObservation) {
                        _model.getOpenedContainers().pop();
                    }
                }
            }
        } else if (command.getObject() instanceof ContainerSymptom){
            ContainerSymptom symptom = (ContainerSymptom) command.getObject();
            // Both commands revive the entry and stamp its change time, keeping createdOn from the
            // first save.
            if (command == symptom.commandDrug || command == symptom.commandSymptomBloodPressure){
                symptom.isDeleted = false;
                symptom.lastChange = new Date();
                if (symptom.createdOn == null){
                    symptom.createdOn = symptom.lastChange;
                }

                if (command == symptom.commandSymptomBloodPressure){
                    // The category is chosen from the two entered values at each save, so editing
                    // the values can move the entry to another blood pressure type and colour.
                    symptom.setSymptomType(getSymptomTypeForIdentifier(getIdentifierForBloodPressure(symptom.getLowerValue(), symptom.getUpperValue())));
                    saveSymptom(symptom);

                    // The settings key only moves forward, so saving an older reading leaves the
                    // last-reading subtitle unchanged.
                    saveTimestampIfNewer(SettingsKeyLastSymptomBloodPressureTimestamp, symptom.getTimestamp() == null ? new Date() : symptom.getTimestamp());

                } else if (command == symptom.commandDrug){
                    symptom.setSymptomType(getSymptomTypeForIdentifier(SymptomHandler.IdentifierSymptomTypeDrug));
                    saveSymptom(symptom);

                    saveTimestampIfNewer(SettingsKeyLastDrugTimestamp, symptom.getTimestamp() == null ? new Date() : symptom.getTimestamp());
                }

                if (_model.getOpenedContainers().peek() instanceof ContainerSymptom){
                    _model.getOpenedContainers().pop();
                }

            } else if (command == symptom.commandDelete){
                // Deleting is a soft delete through saveSymptom. The entry is then removed from
                // every visible symptom list and from its day, and each is notified so the views
                // redraw.
                symptom.isDeleted = true;

                saveSymptom(symptom);

                for (ContainerSymptoms s : getVisibleContainersOfClass(ContainerSymptoms.class)){
                    if (s.children.contains(symptom)) {
                        s.children.remove(symptom);
                        s.notify(ContainerFolder.PropertyChildren, null, null);
                    }
                }
                ContainerDay day = symptom.getDay();
                if (day != null){
                    if (day.getSymptoms().children.contains(symptom)){
                        day.getSymptoms().children.remove(symptom);
                    }
                    day.notify(ContainerDay.PropertySymptoms, null, null);
                }
            }
        }  else if (command.getObject() instanceof ContainerSymptomType){
            ContainerSymptomType symptomType = (ContainerSymptomType) command.getObject();
            // The type travels in the dialog's tag, so propertyChange can copy the chosen colour
            // back onto it. Returning here skips the pop below, which keeps the type editor open
            // behind the dialog.
            if (command == symptomType.commandColor){
                DialogColorPicker d = new DialogColorPicker();
                d.setTitle(getContext().getString(R.string.DialogColorPickerTitle));
                d.setListener(this);
                d.setTag(symptomType);
                d.setRed(Color.red(symptomType.getColor()));
                d.setGreen(Color.green(symptomType.getColor()));
                d.setBlue(Color.blue(symptomType.getColor()));
                _model.setDialog(d);

                return;
            } else {
                // Save and delete both stamp the change time and write the type; delete also marks
                // it deleted, so the cache rebuild drops it. Any other command reaching this
                // branch only closes the editor.
                if (command == symptomType.commandDelete) {
                    symptomType.isDeleted = true;
                }
                if (command == symptomType.commandSave || command == symptomType.commandDelete) {
                    symptomType.lastChange = new Date();
                    saveSymptomType(symptomType);
                }

                if (_model.getOpenedContainers().peek() instanceof ContainerSymptomType){
                    _model.getOpenedContainers().pop();
                }
            }
        } else if (command.getObject() instanceof ContainerCalendar){
            // Navigation shifts the shown month date by one month and installs a new month
            // container. Since that date is day 1 at midnight, Calendar.add keeps it on day 1 and
            // rolls the year where needed, so the previous month of January is December of the
            // year before.
            ContainerCalendar calendar = (ContainerCalendar) command.getObject();
            Calendar cal = Calendar.getInstance();
            cal.setTime(calendar.getMonthNow().getMonthDate());

            if (command == calendar.commandPrevious){
                cal.add(Calendar.MONTH, -1);
                ContainerMonth month = new ContainerMonth();
                BaseHandler.initializeContainerAll(month);
                month.setMonthDate(cal.getTime());
                calendar.setMonthNow(month);
            } else if (command == calendar.commandNext) {
                cal.add(Calendar.MONTH, 1);
                ContainerMonth month = new ContainerMonth();
                BaseHandler.initializeContainerAll(month);
                month.setMonthDate(cal.getTime());
                calendar.setMonthNow(month);

            } else if (command == calendar.commandExport){
                exportMonth(calendar.getMonthNow());
            }
        }
    }

    @Override
    public void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object){
        super.observableCollectionDidAddObject(collection, object);

        // Completed message requests are taken out of the collection first, so each one is
        // consumed once even when its response carries an error or no result.
        if (collection == _model.getRequestsCompleted() && object instanceof RequestMessages) {
            collection.remove(object);

            RequestMessages r = (RequestMessages) object;
            if (r.getResponse().error != null || r.getResponse().result == null){
                return;
            }

            settingsLoad(SettingsKeyIdentifierGroup);

            for (HashMap<String, Object> item : r.getResponse().result) {
                // Zuerst laden wir die Bilder alle nach!
                RequestResourceImage image = null;
                String identifierGroup = (String) item.get("identifierGroup");

                if (item.get("imageFilename") instanceof String){
                    String imageFilename = (String)item.get("imageFilename");
                    if (imageFilename != null && imageFilename.length() > 0){
                        // Each item that names an image queues a download request with the message
                        // request as its context, and the stored row refers to the image by its
                        // file name.
                        image = new RequestResourceImage(Globals.urlContentForGroup(identifierGroup), imageFilename, Styles.getScreenWidth() / 3, 0);
                        image.setContext(r);
                        image.filenameDst = imageFilename;
                        _model.getRequests().add(image);
                    }
                }

                ContentValues values = new ContentValues();
                values.put("identifier", (String) item.get("identifier"));
                // The server sends these fields as strings, so each one must be present and
                // numeric or the parse throws.
                values.put("createdOn",  Long.parseLong((String) item.get("createdOn")));
                values.put("lastChange", Long.parseLong((String) item.get("lastChange")));
                values.put("isDeleted",  Integer.parseInt((String) item.get("isDeleted")));

                if (image != null) {
                    values.put("imageFilename", image.filenameDst);
                }

                values.put("identifierSender", item.get("identifierSender") instanceof String ? (String) item.get("identifierSender") : null);
                values.put("identifierGroup",  item.get("identifierGroup") instanceof String ? (String) item.get("identifierGroup") : null);
                values.put("messageText",      item.get("messageText") instanceof String ? (String) item.get("messageText") : null);
                values.put("comment",          item.get("comment") instanceof String ? (String) item.get("comment") : null);

                // identifier comes from the server, quotes are escaped for the where clause
                String identifier = values.getAsString("identifier");
                // Doubling single quotes keeps a quote inside the identifier from ending the SQL
                // string literal of the where clause.
                String identifierEscaped = identifier == null ? null : identifier.replace("'", "''");
                _database.save(Database.TableSymptoms, values, "identifier='" + identifierEscaped + "'");
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent){
        super.propertyChange(propertyChangeEvent);

        if (propertyChangeEvent.getSource() instanceof DialogBase){
            DialogBase d = (DialogBase) propertyChangeEvent.getSource();

            if (propertyChangeEvent.getPropertyName().equals(DialogBase.PropertyState)){
                // Only StateSaved copies the picked colour onto the tagged type. On every state
                // change, the dialog's close command runs if it is allowed.
                if (d.getState() == DialogBase.StateSaved) {
                    if (d.getTag() instanceof ContainerSymptomType) {
                        ContainerSymptomType symptomType = (ContainerSymptomType) d.getTag();
                        // The dialog is cast to a colour picker whenever its tag is a symptom
                        // type; the only dialog that this handler tags with a type is the colour
                        // picker opened by commandColor.
                        DialogColorPicker colorPicker = (DialogColorPicker) d;
                        // Only the in-memory type changes here; the colour is written to the
                        // database when the type's save command runs.
                        symptomType.setColor(colorPicker.getColor());
                    }
                }

                if (d.getCommandClose().canExecute(null)) {
                    d.getCommandClose().execute(null);
                }
            }
        }
    }
}
