package unnamed;

/**
 * Definition of a farm animal, read by GameData. kind picks the entity class (1 SpawnZone, 2
 * ExitZone, 3 FollowZone, 4 WanderingMonster); rank is the food type it eats; entityId is the item
 * it yields. spriteIds is indexed by level and frames by state and a 12-step frame counter.
 */
public final class AnimalDef {
    public byte type;
    public byte kind;
    public byte rank;
    public byte style;
    public String label = "";
    public short iconId = -1;
    public short activeIconId = -1;
    public short entityId;
    public short[] spriteIds;
    public byte[][] frames;
    public byte frameRows = 1;
    public short durationMinutes;
}
