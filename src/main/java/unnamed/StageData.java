/*
 * A plain data holder for a crafting request. RequirementCheckAction reads spawnList and
 * requirementList as parallel arrays of item id and required count.
 */
package unnamed;

public final class StageData {
    public short kind;
    public String label;
    public short rank;
    public short width;
    public short[] requirementList;
    public short[] spawnList;
}
