package sourceutil.model.achievement.playblazer.appachievements;

/**
 * Gson holder for a goal's requirements; no field of it is read.
 */
public class Requirements {
}
