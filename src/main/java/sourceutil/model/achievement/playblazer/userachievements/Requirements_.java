package sourceutil.model.achievement.playblazer.userachievements;

/**
 * Gson holder for the next goal's requirements; no field of it is read.
 */
public class Requirements_ {
}
