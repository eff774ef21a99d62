// Stand-in for the Afinal library (not served): a type of the library that
// PlaySettingPanel holds and never calls.
package net.tsz.afinal;

/**
 * Has no members, unlike Afinal's FinalDb, an SQLite object-mapping helper.
 */
public class FinalDb {
}
